package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

/**
 * Quantities default to 0.0 and the date fields to null, so unset values are indistinguishable
 * from real zeros.
 */
class PURequestDetail {
    var RefID: String? = null

    var RefDetailID: String? = null

    var InventoryItemID: String? = null

    var InventoryItemName: String? = null

    var ItemCategoryName: String? = null

    var UnitID: String? = null

    var UnitName: String? = null

    var Quantity: Double = 0.toDouble()

    var QuantityOnBook: Double = 0.toDouble()

    var QuantityTemp: Double = 0.toDouble()

    var QuantityNeed: Double = 0.toDouble()

    var CreatedBy: String? = null

    var SortOrder: Int = 0

    var EditMode: Int = 0

    var CreatedDate: Date? = null

    var ModifiedBy: String? = null

    var ModifiedDate: Date? = null
}
