/*
 * Holds one unit-conversion record for an inventory item, filled by Gson from JSON whose keys are
 * given by each @SerializedName. The reference fields, rate and operator are nullable and stay
 * null when their key is missing.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

class InventoryItemUnitConvert {
    @SerializedName("InventoryItemUnitConvertID")
    var inventoryItemUnitConvertID: String? = null
    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null
    @SerializedName("UnitID")
    var unitID: String? = null
    @SerializedName("UnitName")
    var unitName: String? = null
    @SerializedName("ConvertRate")
    var convertRate: Double? = null
    @SerializedName("ConvertRateOperator")
    var convertRateOperator: String? = null
    @SerializedName("SortOrder")
    var sortOrder: Int = 0
    @SerializedName("IsSaleUnit")
    var isSaleUnit: Boolean = false
    @SerializedName("CreatedDate")
    var createdDate: Date? = null
    @SerializedName("CreatedBy")
    var createdBy: String? = null
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null
}
