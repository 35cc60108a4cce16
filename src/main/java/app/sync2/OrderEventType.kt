package app.sync2

/**
 * Codes group by action in blocks of a hundred, such as 10xx created and 11xx updated, with the
 * last digit often varying by screen.
 */
enum class OrderEventType(
    var value: Int
) {
    OrderCreated_Card_Android(1006), // tab đặt món khởi tạo hóa đơn ban đầu
    OrderCreated_Map_Android(1007), // sơ đồ bàn khởi tạo hóa đơn ban đầu
    OrderCreated_QS_Android(1008), // QuickSale

    OrderUpdated_Card_Android(1105), // update tại tab đặt món
    OrderUpdated_Map_Android(1106), // update tại sơ đồ bàn
    OrderUpdated_QS_Android(1107),

    TableChanged_Card_Android(1203), // đổi bàn
    TableChanged_Map_Android(1204), // đổi bàn

    SendKitchenBar_Card_Android(1508),
    SendKitchenBar_Map_Android(1509),

    SaveOrderOnCheckOrder_Card_Android(1602),
    SaveOrderOnCheckOrder_Map_Android(1603),

    CanceledOrder_Card_Android(1803), // Hủy hóa đơn chưa bán
    CanceledOrder_Map_Android(1804), // Hủy hóa đơn chưa bán

    /**
     * 2001 and 2002 are also the codes of Checkout_Paid and Checkout_Debit, so the number alone
     * cannot tell these apart.
     */
    ServeOrderDetail_Card_Android(2001),
    ServeOrderDetail_Map_Android(2002),
    ServeOrderDetail_OnTab_Android(2003),

    CancelOrderDetail_Card_Android(2004),
    CancelOrderDetail_Map_Android(2005),
    CancelOrderDetail_OnTab_Android(2006),

    /**
     * 2101 is also SaveTemporary's code.
     */
    RequestPayment_Card_Android(2101),
    RequestPayment_Map_Android(2102),

    //region SAInvoice
    SAInvoice_Checkout_Paid(1701),
    SAInvoice_Checkout_Debit(1702),

    SAInvoice_SaveTemporary(1703),

    SAInvoice_Cancel_Remove(1704),
    SAInvoice_Cancel_AllowEdit(1705),
    //endregion

    SplitOrder_Source_Card_Android(1409), // tách món -> hóa đơn gốc tại tab đặt món
    SplitOrder_Target_Card_Android(1410), // tách món -> hóa đơn mới tại tab đặt món
    SplitOrder_Source_Map_Android(1411), // tách món -> hóa đơn gốc tại sơ đồ bàn
    SplitOrder_Target_Map_Android(1412), // tách món -> hóa đơn mới tại sơ đồ bàn

    Synchronize_Online_Add(1901), // đồng bộ - online - thêm mới
    Synchronize_Online_Edit(1902), // đồng bộ - online - sửa
    Synchronize_Online_Delete(1903), // đồng bộ - online - xóa
    Synchronize_Offline_Add(1904), // đồng bộ - offline - thêm mới
    Synchronize_Offline_Edit(1905), // đồng bộ - offline - sửa
    Synchronize_Offline_Delete(1906), // đồng bộ - offline - xóa

    MergeOrder_Main_Card_Android(1305), // gộp hóa đơn  -> hóa đơn chính tại tab đặt món
    MergeOrder_Sub_Card_Android(1306), // gộp hóa đơn -> hóa đơn gốc tại tab đặt món
    MergeOrder_Main_Map_Android(1307), // gộp hóa đơn -> hóa đơn chính tại sơ đồ bàn
    MergeOrder_Sub_Map_Android(1308), // gộp hóa đơn -> hóa đơn gốc tại sơ đồ bàn

    Checkout_Paid(2001), //Thanh toán => đã thanh toán
    Checkout_Debit(2002), //Ghi nợ

    SaveTemporary(2101), //Lưu tạm

    Cancel_Remove(2201), //Hủy => Xóa hóa đơn
    Cancel_AllowEdit(2202), //Hủy và cho phép sửa

    Deficit_Add(2301),
    Deficit_Edit(2302),
    Deficit_Cancel (2303),

    /**
     * 99999 lies outside every other code in this enum.
     */
    NONE(99999),


    /**
     * Shift events use 20000 and 20001, above the order codes but below NONE.
     */
    OpenShift(20000),
    CloseShift(20001),

    /**
     * Sync, kitchen print and invoice failure events use three-digit codes, 202 to 303, below all
     * order events.
     */
    Syn_startGetChange(301),
    Syn_uploadData(302),
    Syn_downloadData(303),

    // region BÁO BẾP
    Print_KitchenBarViaPC_Success(202),
    Print_KitchenBarViaPC_Failed(203),
    //endregion


    //region Quản lý hóa đơn
    SaveSAInvoiceNormalFailed(205),
    SaveSAInvoiceParticularFailed(206),
    EditSAInvoiceFailed(207),
    //endregion

}
