package vn.com.cyretro.qlnh.kdsbarcom.model

import app.api.ProductType
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Filled by a Gson round trip from OrderDetailItem; a field gets a value only where its name
 * matches a key that OrderDetailItem serializes to, otherwise it keeps its default here.
 */
class OrderDetailItemSimple {

//    OrderDetailItem
    /**
     * item code, optional
     */
    var ItemID: String? = null
    var UnitPrice = 0.0
    /**
     * số lượng gọi gốc
     */
    @MISADraftField
    var QuantityOriginalForPrint = 0.0
    /**
     * số lượng bếp đã chế biến xong
     */
    var CookedQuantity = 0.0
    var PrintKitchenBarID: String? = null
    var OrderDetailID: String? = null
    var Quantity = 0.0
    var UnitName: String? = null
    var ItemName: String? = null
    /**
     * số lượng phục vụ
     */
    var ServedQuantity = 0.0
    /**
     * số lượng đang chế biến
     */
    var CookingQuantity = 0.0
    var InventoryItemType = 0
    //    OrderDetailItem

    var PromotionName: String? = null
    var BookingDetailStatus = 0
    var ParentID: String? = null
    var BookingDetailID: String? = null
    var InventoryItemAdditionID: String? = null
    var GuestIndex = 0
    var Amount = 0.0
    var Description: String? = null
    var PromotionID: String? = null
    var OtherPrintKitchenBarID: String? = null
    /**
     * IsTakeAwayItem = 1 là món hàng đó được bán mang về, = 0 là món ăn tại cửa hàng
     */
    var IsTakeAwayItem = false
    var OrderDetailStatus = 0
    var AreaServiceID: String? = null
}

/**
 * Same rule as OrderDetailItem.isHaveAddition; keep both in step.
 */
fun OrderDetailItemSimple.isHaveAddition(): Boolean {
    val productType = ProductType.fromType(InventoryItemType)
    return productType != ProductType.COMBO && productType != ProductType.DISH_BY_MATERIAL && productType != ProductType.OTHER_DIFFERENT && ItemID != null
}

fun OrderDetailItemSimple?.equalInventoryItem(orderDetail: OrderDetailItemSimple): Boolean {
    // Case-insensitive, and two null ItemIDs compare equal.
    return this?.ItemID.equals(orderDetail.ItemID, true)
}

fun OrderDetailItemSimple?.increaseQuantity(addQuantity: Double, addServedQuantity: Double, addCookingQuantity: Double, addCookedQuantity: Double) {
    if (this != null) {
        Quantity += addQuantity
        ServedQuantity += addServedQuantity
        CookingQuantity += addCookingQuantity
        CookedQuantity += addCookedQuantity
        // OTHER_DIFFERENT keeps its Amount; other types use Quantity times UnitPrice after the
        // increments.
        if (ProductType.fromType(InventoryItemType) != ProductType.OTHER_DIFFERENT) {
            Amount = Quantity * UnitPrice
        }
    }
}

fun OrderDetailItemSimple?.isApplyingPromotion(): Boolean {
    return !this?.PromotionID.isNullOrEmpty()
}
