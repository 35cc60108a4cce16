/*
 * A Gson-mapped order line carrying prices, counts for ordered, cooking, cooked and served
 * quantities, promotion data and kitchen routing IDs, plus extension helpers that read or change
 * it. ProductType.fromType(inventoryItemType) drives both isHaveAddition and the amount rule in
 * increaseQuantity. equalInventoryItem, increaseQuantity and isApplyingPromotion accept a null
 * receiver, so callers can pass the result of a failed lookup directly.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import app.api.ProductType
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Gson builds this through the implicit no-arg constructor, so any key missing from the JSON keeps
 * its default of 0, 0.0, false or null.
 */
class OrderDetailItemSimple {

//    OrderDetailItem
    /**
     * item code, optional
     */
    @SerializedName("ItemID")
    var itemID: String? = null
    @SerializedName("UnitPrice")
    var unitPrice = 0.0
    /**
     * số lượng gọi gốc
     */
    @MISADraftField
    @SerializedName("QuantityOriginalForPrint")
    var quantityOriginalForPrint = 0.0
    /**
     * số lượng bếp đã chế biến xong
     */
    @SerializedName("CookedQuantity")
    var cookedQuantity = 0.0
    @SerializedName("PrintKitchenBarID")
    var printKitchenBarID: String? = null
    @SerializedName("OrderDetailID")
    var orderDetailID: String? = null
    @SerializedName("Quantity")
    var quantity = 0.0
    @SerializedName("UnitName")
    var unitName: String? = null
    @SerializedName("ItemName")
    var itemName: String? = null
    /**
     * số lượng phục vụ
     */
    @SerializedName("ServedQuantity")
    var servedQuantity = 0.0
    /**
     * số lượng đang chế biến
     */
    @SerializedName("CookingQuantity")
    var cookingQuantity = 0.0
    @SerializedName("InventoryItemType")
    var inventoryItemType = 0
    //    OrderDetailItem

    @SerializedName("PromotionName")
    var promotionName: String? = null
    @SerializedName("BookingDetailStatus")
    var bookingDetailStatus = 0
    @SerializedName("ParentID")
    var parentID: String? = null
    @SerializedName("BookingDetailID")
    var bookingDetailID: String? = null
    @SerializedName("InventoryItemAdditionID")
    var inventoryItemAdditionID: String? = null
    @SerializedName("GuestIndex")
    var guestIndex = 0
    @SerializedName("Amount")
    var amount = 0.0
    @SerializedName("Description")
    var description: String? = null
    @SerializedName("PromotionID")
    var promotionID: String? = null
    @SerializedName("OtherPrintKitchenBarID")
    var otherPrintKitchenBarID: String? = null
    /**
     * isTakeAwayItem = 1 là món hàng đó được bán mang về, = 0 là món ăn tại cửa hàng
     */
    @SerializedName("IsTakeAwayItem")
    var isTakeAwayItem = false
    @SerializedName("OrderDetailStatus")
    var orderDetailStatus = 0
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null
}

/**
 * Returns true only when itemID is non-null and the type is none of COMBO, DISH_BY_MATERIAL or
 * OTHER_DIFFERENT.
 */
fun OrderDetailItemSimple.isHaveAddition(): Boolean {
    val productType = ProductType.fromType(inventoryItemType)
    return productType != ProductType.COMBO && productType != ProductType.DISH_BY_MATERIAL && productType != ProductType.OTHER_DIFFERENT && itemID != null
}

/**
 * Compares item IDs ignoring case, so "ab" matches "AB"; a null receiver or null itemID counts as
 * equal to an orderDetail whose itemID is also null.
 */
fun OrderDetailItemSimple?.equalInventoryItem(orderDetail: OrderDetailItemSimple): Boolean {
    return this?.itemID.equals(orderDetail.itemID, true)
}

/**
 * A null receiver is a no-op; the deltas may be negative to reduce counts. Example: quantity 2,
 * unitPrice 30000, addQuantity 1 gives quantity 3 and amount 90000, replacing the old amount
 * rather than adding to it.
 */
fun OrderDetailItemSimple?.increaseQuantity(addQuantity: Double, addServedQuantity: Double, addCookingQuantity: Double, addCookedQuantity: Double) {
    if (this != null) {
        quantity += addQuantity
        servedQuantity += addServedQuantity
        cookingQuantity += addCookingQuantity
        cookedQuantity += addCookedQuantity
        // OTHER_DIFFERENT keeps its amount; other types use quantity times unitPrice after the
        // increments.
        if (ProductType.fromType(inventoryItemType) != ProductType.OTHER_DIFFERENT) {
            amount = quantity * unitPrice
        }
    }
}

/**
 * Null receiver or empty promotionID both give false.
 */
fun OrderDetailItemSimple?.isApplyingPromotion(): Boolean {
    return !this?.promotionID.isNullOrEmpty()
}
