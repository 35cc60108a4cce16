package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

class TotalInventoryItem() {
    @MISADraftField
    var detailGroupByKitchen: DetailGroupByKitchen? = null
    var InventoryItemNameForKitchen: String? = null
    var Quantity: Double = 0.0
    var ItemID: String? = null
    var RefNo: String? = null
    var UnitName: String? = null
    var ItemName: String? = null
    var Total: Double = 0.0
    var ParentID: String? = null
    var RefID: String? = null
    var ItemNameGroup: String? = null
    var InventoryItemType: Int = 0
    var SendKitchenBarDate: Date? = null
    var AreaServiceID: String? = null
    var KitchenID: String? = null
    var PrintKitchenBarID: String? = null
    var OtherPrintKitchenBarID: String? = null
    var RefDetailID: String? = null
    var CourseTypeSort: Int = 0
    var BookingDetailStatus: Int = 0
    var OrderDetailStatus: Int = 0
    var TotalAvailableCookingQuantity: Double = 0.0

    @MISADraftField
    var isSelected: Boolean = false

    @MISADraftField
    var isNew: Boolean = false

    @MISADraftField
    var isRinged: Boolean = false

    @MISADraftField
    var displayKitchenID: String? = null

    @MISADraftField
    private var ItemNameShowing: String? = null

    @MISADraftField
    var isCanServe: Boolean = false

    /**
     * This defaults to an empty list, never null, so callers can iterate it without checks.
     */
    @MISADraftField
    var childList: List<TotalInventoryItem> = arrayListOf()

    /**
     * Compared in equals with list equality, so it depends on BradeDor.equals and
     * element order.
     */
    @MISADraftField
    var materialChildList: List<BradeDor> = arrayListOf()

    // Prefers the kitchen-specific name when one is set.
    fun getItemNameShowing(): String? {
        // An empty kitchen name counts as unset, so ItemName is used. The result is null when both
        // are null.
        return if (!InventoryItemNameForKitchen.isNullOrEmpty())
            InventoryItemNameForKitchen
        else
            ItemName
    }

    /**
     * Equality ignores Quantity, the status fields, dates, TotalAvailableCookingQuantity and most
     * screen flags, so rows differing only in those compare equal. Total is compared as an exact
     * Double.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TotalInventoryItem) {
            other.ItemName == ItemName
                    && other.RefID == RefID
                    && other.RefNo == RefNo
                    && other.ItemID == ItemID
                    && other.Total == Total
                    && other.ParentID == ParentID
                    && other.UnitName == UnitName
                    && other.InventoryItemType == InventoryItemType
                    && other.AreaServiceID == AreaServiceID
                    && other.KitchenID == KitchenID
                    && other.InventoryItemNameForKitchen == InventoryItemNameForKitchen
                    && other.ItemNameGroup == ItemNameGroup
                    && other.isNew == isNew
                    && other.PrintKitchenBarID == PrintKitchenBarID
                    && other.OtherPrintKitchenBarID == OtherPrintKitchenBarID
                    && other.materialChildList == materialChildList
                    && other.detailGroupByKitchen == detailGroupByKitchen
                    && other.RefDetailID == RefDetailID
        } else {
            // Null and any other type are never equal.
            false
        }
    }
}
