/*
 * Holds one order detail line, with its order, table, customer, quantity, status and kitchen
 * fields, read from JSON through Gson by the SerializedName keys, plus a few fields marked
 * MISADraftField that carry no key of their own. childList lets a detail nest further details of
 * the same type. equals decides when two loads describe the same line, and hashCode keys on
 * detailID alone so the two agree. The extension functions in TotalInventoryItemDetailKt derive
 * sort order and remaining quantities from the quantity, status, type and date fields.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

class TotalInventoryItemDetail() {
    /**
     * Ordered quantity. canProcess and getQuantityAvailableForProcess compare it with
     * cookingQuantity, so a line stays processable until cookingQuantity reaches it.
     */
    @SerializedName("Quantity")
    var quantity: Double = 0.0
    @SerializedName("ItemName")
    var itemName: String? = null
    @SerializedName("UnitName")
    var unitName: String? = null
    @SerializedName("ParentID")
    var parentID: String? = null
    /**
     * Returned as is by getQuantityAvailableForServing, so serving works from total rather than
     * from quantity.
     */
    @SerializedName("Total")
    var total: Double = 0.0
    @SerializedName("UnitPrice")
    var unitPrice: Double = 0.0
    @SerializedName("CreatedDate")
    var createdDate: Date? = null
    @SerializedName("SendKitchenBarDate")
    var sendKitchenBarDate: Date? = null
    @SerializedName("DetailID")
    var detailID: String? = null
    @SerializedName("IsMenu")
    var isMenu: Boolean = false
    @SerializedName("TableName")
    var tableName: String? = null
    @SerializedName("OrderNo")
    var orderNo: String? = null
    @SerializedName("CustomerName")
    var customerName: String? = null
    @SerializedName("OrderID")
    var orderID: String? = null
    /**
     * Mapped through app.api.OrderType.fromValue by getPriorityToSort and getTimeToSort, which
     * take both the sort rank and the sort date from it.
     */
    @SerializedName("OrderType")
    var orderType: Int = 0
    @SerializedName("InventoryItemAdditionID")
    var inventoryItemAdditionID: String? = null
    @SerializedName("Content")
    var content: String? = null
    @SerializedName("KitchenID")
    var kitchenID: String? = null
    @SerializedName("CustomerDate")
    var customerDate: Date? = null
    @SerializedName("InventoryItemNameForKitchen")
    var inventoryItemNameForKitchen: String? = null
    @SerializedName("PrintKitchenBarID")
    var printKitchenBarID: String? = null
    @SerializedName("OtherPrintKitchenBarID")
    var otherPrintKitchenBarID: String? = null
    @SerializedName("Description")
    var description: String? = null
    /**
     * Not read by equals or by the extension functions, so updating it never changes equality or
     * sorting.
     */
    @SerializedName("CookedQuantity")
    var cookedQuantity: Double = 0.0
    /**
     * Compared by equals, unlike orderDetailStatus, so a change here makes a reloaded line unequal
     * to the one held before.
     */
    @SerializedName("RefStatus")
    var refStatus: Int = 0
    /**
     * Unlike the other status fields this one is nullable. canProcess treats null as 0.
     */
    @SerializedName("OrderDetailStatus")
    var orderDetailStatus: Int? = null
    @SerializedName("CookingQuantity")
    var cookingQuantity: Double = 0.0
    @SerializedName("InventoryItemType")
    var inventoryItemType: Int = 0
    @SerializedName("IsTakeAwayItem")
    var isTakeAwayItem: Boolean = false
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null
    @SerializedName("LastChangeInfo")
    var lastChangeInfo: String? = null
    @SerializedName("PromotionID")
    var promotionID: String? = null
    @SerializedName("ComboParentName")
    var comboParentName: String? = null

    /**
     * A local flag that equals still compares, so a header copy and a plain copy of the same line
     * are never equal.
     */
    @MISADraftField
    var isHeader: Boolean = false

    /**
     * Also compared by equals, so the same line marked new and not new counts as two different
     * lines.
     */
    @MISADraftField
    var isNew: Boolean = false

    /**
     * Defaults to an empty list, never null.
     */
    @MISADraftField
    var childList: MutableList<TotalInventoryItemDetail> = arrayListOf()

    @MISADraftField
    var isGroupByAddition: Boolean = false

    @MISADraftField
    @SerializedName("ItemNameShowing")
    var itemNameShowing: String? = null
        // Prefers the kitchen-specific name when one is set.
        get() {
            // An empty kitchen name falls back to itemName. The result may be null when both are null.
            return if (!inventoryItemNameForKitchen.isNullOrEmpty())
                inventoryItemNameForKitchen
            else
                itemName
        }

    /**
     * Cooking progress (cookingQuantity, cookedQuantity), orderDetailStatus, kitchenID,
     * sendKitchenBarDate, childList and isGroupByAddition are not compared, so a detail keeps
     * equality while it is being cooked. Doubles are compared exactly.
     */
    override fun equals(other: Any?): Boolean {
        // Every listed field must match. String and Date fields use their own equals through the
        // null-safe ==, so two nulls match and a null never matches a set value.
        return if (other is TotalInventoryItemDetail) {
            other.orderID == orderID
                    && other.detailID == detailID
                    && other.unitName == unitName
                    && other.total == total
                    && other.description == description
                    && other.orderNo == orderNo
                    && other.tableName == tableName
                    && other.orderType == orderType
                    && other.customerName == customerName
                    && other.createdDate == createdDate
                    && other.itemName == itemName
                    && other.inventoryItemNameForKitchen == inventoryItemNameForKitchen
                    && other.parentID == parentID
                    && other.customerDate == customerDate
                    && other.inventoryItemAdditionID == inventoryItemAdditionID
                    && other.content == content
                    && other.quantity == quantity
                    && other.unitPrice == unitPrice
                    && other.isMenu == isMenu
                    && other.refStatus == refStatus
                    && other.isTakeAwayItem == isTakeAwayItem
                    && other.isHeader == isHeader
                    && other.isNew == isNew
                    && other.promotionID == promotionID
        } else {
            // Null and any other type are never equal.
            false
        }
    }

    /**
     * Hashes only detailID, which equals also compares, so equal details always share a hash.
     * Every detail with a null detailID hashes to 0, and reassigning detailID while the detail
     * sits in a hash-based set changes its bucket.
     */
    override fun hashCode(): Int {
        return detailID?.hashCode() ?: 0
    }

}
