package vn.com.cyretro.qlnh.kdsbarcom.model

class LastChangeInfo {
    var ActionType: Int = 0
    var OldOrderNo: String? = null
    var NewOrderNo: String? = null
    var OldTableName: String? = null
    var NewTableName: String? = null
    var OldCustomerName: String? = null
    var NewCustomerName: String? = null
    var InventoryItemName: String? = null
    var UnitName: String? = null
    /**
     * Defaults to 0.0, so an absent quantity reads as zero.
     */
    var Quantity: Double = 0.0
    var OldOrderType: Int = 0
    var NewOrderType: Int = 0
}
