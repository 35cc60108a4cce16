package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

class InventoryItemUnitConvert {
    var InventoryItemUnitConvertID: String? = null
    var InventoryItemID: String? = null
    var UnitID: String? = null
    var UnitName: String? = null
    /**
     * Nullable, unlike the non-null fields below, so an absent rate stays null rather than reading
     * as zero.
     */
    var ConvertRate: Double? = null
    var ConvertRateOperator: String? = null
    var SortOrder: Int = 0
    var IsSaleUnit: Boolean = false
    var CreatedDate: Date? = null
    var CreatedBy: String? = null
    var ModifiedDate: Date? = null
    var ModifiedBy: String? = null
}
