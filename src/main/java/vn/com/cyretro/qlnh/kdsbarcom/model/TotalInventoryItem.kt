/*
 * Models one inventory item row, with fields tagged by Gson's SerializedName mapped to JSON keys,
 * beside fields marked MISADraftField such as isSelected and childList. The itemNameShowing getter
 * picks the display name. equals and hashCode decide which rows count as the same item. The
 * top-level extensions rank a row for sorting and check whether any quantity is left to cook.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import app.api.DishCourse
import app.api.ProductType

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

class TotalInventoryItem() {
    @MISADraftField
    var detailGroupByKitchen: DetailGroupByKitchen? = null
    @SerializedName("InventoryItemNameForKitchen")
    var inventoryItemNameForKitchen: String? = null
    @SerializedName("Quantity")
    var quantity: Double = 0.0
    @SerializedName("ItemID")
    var itemID: String? = null
    @SerializedName("RefNo")
    var refNo: String? = null
    @SerializedName("UnitName")
    var unitName: String? = null
    @SerializedName("ItemName")
    var itemName: String? = null
    @SerializedName("Total")
    var total: Double = 0.0
    @SerializedName("ParentID")
    var parentID: String? = null
    @SerializedName("RefID")
    var refID: String? = null
    @SerializedName("ItemNameGroup")
    var itemNameGroup: String? = null
    @SerializedName("InventoryItemType")
    var inventoryItemType: Int = 0
    @SerializedName("SendKitchenBarDate")
    var sendKitchenBarDate: Date? = null
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null
    @SerializedName("KitchenID")
    var kitchenID: String? = null
    @SerializedName("PrintKitchenBarID")
    var printKitchenBarID: String? = null
    @SerializedName("OtherPrintKitchenBarID")
    var otherPrintKitchenBarID: String? = null
    @SerializedName("RefDetailID")
    var refDetailID: String? = null
    @SerializedName("CourseTypeSort")
    var courseTypeSort: Int = 0
    @SerializedName("BookingDetailStatus")
    var bookingDetailStatus: Int = 0
    @SerializedName("OrderDetailStatus")
    var orderDetailStatus: Int = 0
    @SerializedName("TotalAvailableCookingQuantity")
    var totalAvailableCookingQuantity: Double = 0.0

    @MISADraftField
    var isSelected: Boolean = false

    @MISADraftField
    var isNew: Boolean = false

    @MISADraftField
    var isRinged: Boolean = false

    @MISADraftField
    var displayKitchenID: String? = null

    @MISADraftField
    @SerializedName("ItemNameShowing")
    var itemNameShowing: String? = null
        // Prefers the kitchen-specific name when one is set.
        get() {
            // An empty kitchen name counts as unset, so itemName is used. The result is null when both
            // are null.
            return if (!inventoryItemNameForKitchen.isNullOrEmpty())
                inventoryItemNameForKitchen
            else
                itemName
        }

    @MISADraftField
    var isCanServe: Boolean = false

    /**
     * Starts as an empty list, and equals never compares it, so two rows with different children
     * can still be equal.
     */
    @MISADraftField
    var childList: MutableList<TotalInventoryItem> = arrayListOf()

    /**
     * equals compares this list as a whole, so both rows need the same elements in the same order,
     * as judged by TotalInventoryItemDetail.equals.
     */
    @MISADraftField
    var materialChildList: MutableList<TotalInventoryItemDetail> = arrayListOf()


    /**
     * Equality ignores quantity, the status fields, dates, totalAvailableCookingQuantity and most
     * screen flags, so rows differing only in those compare equal. total is compared as an exact
     * Double.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TotalInventoryItem) {
            // isNew is the only screen flag checked here; isSelected, isRinged, isCanServe,
            // displayKitchenID and childList are ignored.
            other.itemName == itemName
                    && other.refID == refID
                    && other.refNo == refNo
                    && other.itemID == itemID
                    && other.total == total
                    && other.parentID == parentID
                    && other.unitName == unitName
                    && other.inventoryItemType == inventoryItemType
                    && other.areaServiceID == areaServiceID
                    && other.kitchenID == kitchenID
                    && other.inventoryItemNameForKitchen == inventoryItemNameForKitchen
                    && other.itemNameGroup == itemNameGroup
                    && other.isNew == isNew
                    && other.printKitchenBarID == printKitchenBarID
                    && other.otherPrintKitchenBarID == otherPrintKitchenBarID
                    && other.materialChildList == materialChildList
                    && other.detailGroupByKitchen == detailGroupByKitchen
                    && other.refDetailID == refDetailID
        } else {
            false
        }
    }

    /**
     * Hashes only itemID, which equals also checks, so equal rows always share a hash; a null
     * itemID hashes to 0.
     */
    override fun hashCode(): Int {
        return itemID?.hashCode() ?: 0
    }
}

/**
 * Same ranking as OrderDetailItem.getPriority: product type first, then course.
 */
val TotalInventoryItem.priority: Int
    get() = when (ProductType.fromType(inventoryItemType)) {
        ProductType.DRINK_BOTTLED -> 1
        ProductType.CONCOCTION -> 2
        ProductType.OTHER -> 3
        ProductType.COMBO -> 5
        ProductType.OTHER_DIFFERENT -> 9
        else -> {
            when (DishCourse.fromValue(courseTypeSort)) {
                DishCourse.APPETITE -> 4
                DishCourse.MAIN_DISH -> 6
                DishCourse.NONE, DishCourse.ADDITION_DISH -> 7
                DishCourse.OTHER -> 8
                DishCourse.DESSERT_DISH -> 10
                else -> 11
            }
        }
    }

/**
 * True while some quantity of the dish is still waiting to be cooked.
 */
fun TotalInventoryItem.canProcess(): Boolean = totalAvailableCookingQuantity > 0

/**
 * A null kitchenID is passed on as an empty string, so the lookup always gets a non-null key.
 */
fun TotalInventoryItem.isKitchenTrackingProcessingTime(): Boolean =
    vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils.isKitchenTrackingProcessingTime(kitchenID ?: "")
