package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

/**
 * One detail row behind an item's kitchen total, one per invoice. Gson maps it by the
 * SerializedName keys, which must stay spelled exactly as they are, "CasherName" included. Keys
 * absent from the JSON leave quantities at 0.0 and strings null, so callers must null-check names
 * and IDs before display.
 */
class QuantityInventoryItemFromKitchenDetail {
    /***
     * InventoryItemID (Kiểu: System.Guid): ID hàng hóa
     */
    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null;
    /**
     * DifferentQuantity (Kiểu: System.Decimal): chênh lệch
     */
    @SerializedName("DifferentQuantity")
    var differentQuantity: Double = 0.0;
    /**
     * TableName (Kiểu: System.String): tên bàn
     */
    @SerializedName("TableName")
    var tableName: String? = null;
    /**
     * CasherName (Kiểu: System.String): tên thu ngân
     */
    @SerializedName("CasherName")
    var casherName: String? = null;
    /**
     * SAInvoiceID (Kiểu: System.Guid): ID hóa đơn
     */
    @SerializedName("SAInvoiceID")
    var sAInvoiceID: String? = null;
    /**
     * WaiterEmployeeName (Kiểu: System.String): tên nhân viên phục vụ
     */
    @SerializedName("WaiterEmployeeName")
    var waiterEmployeeName: String? = null;
    /**
     * VallaBexSAInvoice (Kiểu: System.Decimal): số lượng trả lại
     */
    @SerializedName("VallaBexSAInvoice")
    var vallaBexSAInvoice: Double = 0.0;
    /**
     * Quantity (Kiểu: System.Decimal): số lượng tồn
     */
    @SerializedName("Quantity")
    var quantity: Double = 0.0;
    /**
     * RealityQuantity (Kiểu: System.Decimal): số lượng thực tế
     */
    @SerializedName("RealityQuantity")
    var realityQuantity: Double = 0.0;
    /**
     * QuantityCancel (Kiểu: System.Decimal): số lượng bị hủy
     */
    @SerializedName("QuantityCancel")
    var quantityCancel: Double = 0.0;
    /**
     * QuantitySAInvoice (Kiểu: System.Decimal): số lượng
     */
    @SerializedName("QuantitySAInvoice")
    var quantitySAInvoice: Double = 0.0;
    /**
     * TotalQuantityCancel (Kiểu: System.Decimal): tổng số lượng bị hủy
     */
    @SerializedName("TotalQuantityCancel")
    var totalQuantityCancel: Double = 0.0;
    /**
     * OrderNo (Kiểu: System.String): Số đơn hàng
     */
    @SerializedName("OrderNo")
    var orderNo: String? = null;
    /**
     * RefNo (Kiểu: System.String): mã chứng từ
     */
    @SerializedName("RefNo")
    var refNo: String? = null;
    /**
     * VallaBex (Kiểu: System.Decimal): số lượng phục hồi
     */
    @SerializedName("VallaBex")
    var vallaBex: Double = 0.0;
}
