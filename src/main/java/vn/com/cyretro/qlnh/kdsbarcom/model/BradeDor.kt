package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

class BradeDor() {
    var Quantity: Double = 0.0
    var ItemName: String? = null
    var UnitName: String? = null
    var ParentID: String? = null
    var Total: Double = 0.0
    var UnitPrice: Double = 0.0
    var CreatedDate: Date? = null
    var SendKitchenBarDate: Date? = null
    var DetailID: String? = null
    var IsMenu: Boolean = false
    var TableName: String? = null
    var OrderNo: String? = null
    var CustomerName: String? = null
    var OrderID: String? = null
    var OrderType: Int = 0
    var InventoryItemAdditionID: String? = null
    var Content: String? = null
    var KitchenID: String? = null
    var CustomerDate: Date? = null
    var InventoryItemNameForKitchen: String? = null
    var PrintKitchenBarID: String? = null
    var OtherPrintKitchenBarID: String? = null
    var Description: String? = null
    var CookedQuantity: Double = 0.0
    var RefStatus: Int = 0
    /**
     * Unlike the other status fields this one is nullable. canProcess treats null as 0.
     */
    var OrderDetailStatus: Int? = null
    var CookingQuantity: Double = 0.0
    var InventoryItemType: Int = 0
    var IsTakeAwayItem: Boolean = false
    var AreaServiceID: String? = null
    var LastChangeInfo: String? = null
    var PromotionID: String? = null
    var ComboParentName: String? = null

    @MISADraftField
    var isHeader: Boolean = false

    @MISADraftField
    var isNew: Boolean = false

    /**
     * Defaults to an empty list, never null.
     */
    @MISADraftField
    var childList: List<BradeDor> = arrayListOf()

    @MISADraftField
    var isGroupByAddition: Boolean = false

    @MISADraftField
    private var ItemNameShowing: String? = null

    /**
     * Cooking progress (CookingQuantity, CookedQuantity), OrderDetailStatus, KitchenID,
     * SendKitchenBarDate, childList and isGroupByAddition are not compared, so a detail keeps
     * equality while it is being cooked. Doubles are compared exactly.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BradeDor) {
            other.OrderID == OrderID
                    && other.DetailID == DetailID
                    && other.UnitName == UnitName
                    && other.Total == Total
                    && other.Description == Description
                    && other.OrderNo == OrderNo
                    && other.TableName == TableName
                    && app.api.OrderType == OrderType
                    && other.CustomerName == CustomerName
                    && other.CreatedDate == CreatedDate
                    && other.ItemName == ItemName
                    && other.InventoryItemNameForKitchen == InventoryItemNameForKitchen
                    && other.ParentID == ParentID
                    && other.CustomerDate == CustomerDate
                    && other.InventoryItemAdditionID == InventoryItemAdditionID
                    && other.Content == Content
                    && other.Quantity == Quantity
                    && other.UnitPrice == UnitPrice
                    && other.IsMenu == IsMenu
                    && other.RefStatus == RefStatus
                    && other.IsTakeAwayItem == IsTakeAwayItem
                    && other.isHeader == isHeader
                    && other.isNew == isNew
                    && other.PromotionID == PromotionID
        } else {
            // Null and any other type are never equal.
            false
        }
    }

    // Prefers the kitchen-specific name when one is set.
    fun getItemNameShowing(): String? {
        // An empty kitchen name falls back to ItemName. The result may be null when both are null.
        return if (!InventoryItemNameForKitchen.isNullOrEmpty())
            InventoryItemNameForKitchen
        else
            ItemName
    }
}
