package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

/**
 * One item's stock row for a kitchen and shift, filled by Gson from the JSON keys in
 * SerializedName. Kotlin property names can change freely, but each key must match the server
 * exactly. Every property has a default, so the class has a no-argument constructor and a key
 * missing from the JSON keeps its default. Quantities and type codes then read 0 and IDs and names
 * read null. A missing quantity therefore cannot be told apart from a real zero. GUID values are
 * kept as plain strings and are never parsed.
 */
class QuantityInventoryItemFromKitchen {
    /**
     * InventoryItemCategoryID (Kiểu: System.Guid): ID danh mục mặt hàng
     */
    @SerializedName("InventoryItemCategoryID")
    var inventoryItemCategoryID: String? = null
    /**
     * DifferentQuantity (Kiểu: System.Decimal): chênh lệch
     */
    @SerializedName("DifferentQuantity")
    var differentQuantity: Double = 0.toDouble()
    /**
     * KitchenID (Kiểu: System.Guid): ID bếp
     */
    @SerializedName("KitchenID")
    var kitchenID: String? = null
    /**
     * ShiftName (Kiểu: System.String): ca
     */
    @SerializedName("ShiftName")
    var shiftName: String? = null
    /**
     * TotalQuantityCancel (Kiểu: System.Decimal): tổng số lượng bị hủy
     */
    @SerializedName("TotalQuantityCancel")
    var totalQuantityCancel: Double = 0.toDouble()
    /**
     * InventoryItemCode (Kiểu: System.String): mã mặt hàng
     */
    @SerializedName("InventoryItemCode")
    var inventoryItemCode: String? = null
    /**
     * InventoryItemTypeSimpleName (Kiểu: System.String): tên loại mặt hàng rút gọn
     */
    @SerializedName("InventoryItemTypeSimpleName")
    var inventoryItemTypeSimpleName: String? = null
    /**
     * CashierID (Kiểu: System.Guid): ID thu ngân
     */
    @SerializedName("CashierID")
    var cashierID: String? = null
    /**
     * InventoryItemType (Kiểu: System.Int32): loại mặt hàng
     */
    @SerializedName("InventoryItemType")
    var inventoryItemType: Int = 0
    /**
     * UnitID (Kiểu: System.Guid): ID đơn vị
     */
    @SerializedName("UnitID")
    var unitID: String? = null
    /**
     * QuantitySAInvoice (Kiểu: System.Decimal): số lượng
     */
    @SerializedName("QuantitySAInvoice")
    var quantitySAInvoice: Double = 0.toDouble()
    /**
     * VallaBexSAInvoice (Kiểu: System.Decimal): số lượng trả lại
     */
    @SerializedName("VallaBexSAInvoice")
    var vallaBexSAInvoice: Double = 0.toDouble()
    /**
     * VallaBex (Kiểu: System.Decimal): số lượng phục hồi
     */
    @SerializedName("VallaBex")
    var vallaBex: Double = 0.toDouble()
    /**
     * InventoryItemTypeSimple (Kiểu: System.Int32): loại mặt hàng rút gọn
     */
    @SerializedName("InventoryItemTypeSimple")
    var inventoryItemTypeSimple: Int = 0
    /**
     * Quantity (Kiểu: System.Decimal): số lượng tồn
     */
    @SerializedName("Quantity")
    var quantity: Double = 0.toDouble()
    /**
     * RealityQuantity (Kiểu: System.Decimal): số lượng thực tế
     */
    @SerializedName("RealityQuantity")
    var realityQuantity: Double = 0.toDouble()
    /**
     * CashierName (Kiểu: System.String): tên thu ngân
     */
    @SerializedName("CashierName")
    var cashierName: String? = null
    /**
     * InventoryItemName (Kiểu: System.String): tên mặt hàng
     */
    @SerializedName("InventoryItemName")
    var inventoryItemName: String? = null
    /**
     * ShiftID (Kiểu: System.Guid): ID ca
     */
    @SerializedName("ShiftID")
    var shiftID: String? = null
    /**
     * UnitName (Kiểu: System.String): tên đơn vị
     */
    @SerializedName("UnitName")
    var unitName: String? = null
    /**
     * QuantityCancel (Kiểu: System.Decimal): số lượng bị hủy
     */
    @SerializedName("QuantityCancel")
    var quantityCancel: Double = 0.toDouble()
    /**
     * InventoryItemID (Kiểu: System.Guid): ID hàng hóa
     */
    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null
    /**
     * ItemCategoryName (Kiểu: System.String): tên danh mục mặt hàng
     */
    @SerializedName("ItemCategoryName")
    var itemCategoryName: String? = null
    /**
     * KitchenName (Kiểu: System.String): tên bếp
     */
    @SerializedName("KitchenName")
    var kitchenName: String? = null
}
