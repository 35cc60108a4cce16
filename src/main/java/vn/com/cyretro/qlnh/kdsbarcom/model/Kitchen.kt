/*
 * Describes a kitchen or bar that can be read by Gson and mapped to SQLite columns through
 * matching key and column names. Besides the stored fields it offers two derived values, both
 * computed on each read: an area-service ID with a fallback, and a print scope found by matching
 * kitchenID against three fixed IDs.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import app.api.PrintScope

import libraries.sqlite.IFieldAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

class Kitchen {
    /**
     * lateinit, so reading it (directly or through kitchenAllType) before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("KitchenID")
    @IFieldAnnotation("KitchenID")
    lateinit var kitchenID: String

    @SerializedName("KitchenType")
    @IFieldAnnotation("KitchenType")
    var kitchenType: Int = 0


    @SerializedName("KitchenName")
    @IFieldAnnotation("KitchenName")
    var kitchenName: String? = null

    @SerializedName("ListAreaServiceID")
    @IFieldAnnotation("ListAreaServiceID")
    var listAreaServiceID: String? = null


    @SerializedName("ListAreaServiceName")
    @IFieldAnnotation("ListAreaServiceName")
    var listAreaServiceName: String? = null


    @SerializedName("AreaServiceID")
    @IFieldAnnotation("AreaServiceID")
    var areaServiceID: String? = null

    /**
     * Returns areaServiceID when it is non-null and non-empty; for null or "" it returns the fixed
     * constant below, so callers always get a non-null value.
     */
    val areaServiceIDWithDefault: String
        get() = if (!areaServiceID.isNullOrEmpty()) areaServiceID!!
        else "00000000-0000-0000-0000-000000000000"


    @SerializedName("AreaServiceName")
    @IFieldAnnotation("AreaServiceName")
    var areaServiceName: String? = null

    @SerializedName("KitchenIDAndServiceID")
    @IFieldAnnotation("KitchenIDAndServiceID")
    var kitchenIDAndServiceID: String? = null

    @SerializedName("BranchID")
    @IFieldAnnotation("BranchID")
    var branchID: String? = null

    @SerializedName("KitchenDevice")
    @IFieldAnnotation("KitchenDevice")
    var kitchenDevice: Int = 0

    @SerializedName("IsAllowMutilServeDishNew")
    @IFieldAnnotation("IsAllowMutilServeDishNew")
    var isAllowMutilServeDishNew: Boolean = false

    @SerializedName("Inactive")
    @IFieldAnnotation("Inactive")
    var inactive: Boolean = false

    @MISADraftField
    var isSelected: Boolean = false

    /**
     * Matches kitchenID exactly against three fixed IDs, each with its own PrintScope; any other
     * ID, including a normal kitchen, gives NONE.
     */
    val kitchenAllType: PrintScope
        get() {
            return when {
                TextUtils.equals(kitchenID, "00000000-0000-0000-0000-000000000000") -> PrintScope.ALL
                TextUtils.equals(kitchenID, "6db0a98a-d34d-4ec8-0000-2215bce00eff") -> PrintScope.ALL_KITCHEN
                TextUtils.equals(kitchenID, "72d03c4c-a0fd-48f2-0000-2d701d3b0afe") -> PrintScope.ALL_BAR
                else -> PrintScope.NONE
            }
        }

    /**
     * Unlike the other mapped fields it has only a Gson key and no column annotation, and it
     * defaults to 0 when absent.
     */
    @SerializedName("PrintStampTime")
    var printStampTime: Int = 0;

}
