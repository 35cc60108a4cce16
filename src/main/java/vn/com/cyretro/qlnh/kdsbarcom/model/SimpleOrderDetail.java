/*
 * Mutable record of one order line: its own and parent keys, item and inventory identity,
 * quantities and money values, kitchen and bar print routing, sender, resender and cancel names,
 * and take-away and send flags. Every field has one getter and one setter that only read or assign
 * it, so nothing is computed, validated or kept in step between fields. No field has an
 * initializer and there is no explicit constructor, so all booleans start false, all numbers at 0
 * and all object references at null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model;

import java.util.Date;

public class SimpleOrderDetail {
    private String RefDetailID;
    /**
     * RefDetailID and RefID are free strings; RefID has the same name as SimpleOrder's key field,
     * yet nothing here ties the two together or checks either value.
     */
    private String RefID;
    private int RefDetailStatus;
    private String OrderDetailIDSendKitchen;
    /**
     * A plain string with no reference to a parent object, so any parent-child grouping has to be
     * done by matching ids outside this class.
     */
    private String ParentID;
    private String ItemID;
    private String ItemName;
    private String UnitName;
    /**
     * This and the other quantity fields are doubles, so fractional values such as 0.5 fit; no
     * check keeps ServedQuantity or the return quantities at or below Quantity.
     */
    private double Quantity;
    private double ServedQuantity;
    private double UnitPrice;
    /**
     * Stored, not derived: setting Quantity to 2 and UnitPrice to 15000 leaves Amount at its old
     * value (0 for a fresh object) until setAmount is called.
     */
    private double Amount;
    private String PromotionID;
    private String Description;
    /**
     * The four print-routing ids (PrintKitchenBarID, ChildPrintKitchenBarID, PrintKitchenID,
     * OtherPrintKitchenBarID) are independent strings; setting one leaves the others unchanged,
     * and each is null until set.
     */
    private String PrintKitchenBarID;
    private boolean PrintStatus;
    private String ChildPrintKitchenBarID;
    private String PrintKitchenID;
    private String OtherPrintKitchenBarID;
    /**
     * A separate int that the boolean setters never touch, so a count of 3 can sit beside a false
     * PrintCheckOrderStatus or PrintStatus.
     */
    private int PrintCheckOrderCount;
    private boolean PrintCheckOrderStatus;
    private String SenderName;
    private String ResenderName;
    private String CancelName;
    /**
     * Holds the caller's Date object itself, not a copy, so changing that Date later also changes
     * what getSendKitchenBarDate returns.
     */
    private Date SendKitchenBarDate;
    private String InventoryItemCode;
    private String InventoryItemNameForKitchen;
    private String AreaServiceID;
    private String ReturnAreaServiceID;
    private String ChildItemID;
    /**
     * InventoryItemType and RealInventoryItemType are two separate ints; neither setter copies one
     * into the other, so they can differ.
     */
    private int InventoryItemType;
    private int RealInventoryItemType;
    /**
     * A raw int with default 0; several lines may hold equal values, since nothing here enforces
     * uniqueness.
     */
    private int SortOrder;
    private String InventoryItemAdditionID;
    private double ReturnSAInvoiceQuantity;
    /**
     * These two counters share names with SimpleOrder's, but each class has its own fields, so
     * updating the order's counter does not change this line's.
     */
    private int TimesToSendKitchenInOrder;
    private int TimesToRemindKitchen;
    /**
     * Free text with no format imposed here.
     */
    private String LastChangeInfo;
    private double ReturnQuantity;
    /**
     * IsTakeAwayItem and IsSendKitchenBar (below) start false; their accessors drop the Is prefix,
     * as isTakeAwayItem/setTakeAwayItem and isSendKitchenBar/setSendKitchenBar.
     */
    private boolean IsTakeAwayItem;
    private String TableName;
    private boolean IsSendKitchenBar;

    public double getAmount() {
        return Amount;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getChildItemID() {
        return ChildItemID;
    }

    public String getChildPrintKitchenBarID() {
        return ChildPrintKitchenBarID;
    }

    public String getDescription() {
        return Description;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public String getParentID() {
        return ParentID;
    }

    public int getPrintCheckOrderCount() {
        return PrintCheckOrderCount;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public String getPrintKitchenID() {
        return PrintKitchenID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getRealInventoryItemType() {
        return RealInventoryItemType;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getRefDetailStatus() {
        return RefDetailStatus;
    }

    public String getRefID() {
        return RefID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getTableName() {
        return TableName;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public boolean isSendKitchenBar() {
        return IsSendKitchenBar;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    /**
     * Does not recompute Amount or check it against Quantity times UnitPrice; a negative or
     * mismatched value is kept as given.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setChildItemID(String childItemID) {
        ChildItemID = childItemID;
    }

    public void setChildPrintKitchenBarID(String childPrintKitchenBarID) {
        ChildPrintKitchenBarID = childPrintKitchenBarID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrintCheckOrderCount(int printCheckOrderCount) {
        PrintCheckOrderCount = printCheckOrderCount;
    }

    public void setPrintCheckOrderStatus(boolean printCheckOrderStatus) {
        PrintCheckOrderStatus = printCheckOrderStatus;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public void setPrintKitchenID(String printKitchenID) {
        PrintKitchenID = printKitchenID;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    /**
     * Changing the quantity leaves Amount, ServedQuantity and the return quantities unchanged.
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRealInventoryItemType(int realInventoryItemType) {
        RealInventoryItemType = realInventoryItemType;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefDetailStatus(int refDetailStatus) {
        RefDetailStatus = refDetailStatus;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setReturnAreaServiceID(String returnAreaServiceID) {
        ReturnAreaServiceID = returnAreaServiceID;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
        ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
    }

    public void setSendKitchenBar(boolean sendKitchenBar) {
        IsSendKitchenBar = sendKitchenBar;
    }

    /**
     * A null argument clears the date; a non-null Date is kept by reference.
     */
    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        TimesToRemindKitchen = timesToRemindKitchen;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
