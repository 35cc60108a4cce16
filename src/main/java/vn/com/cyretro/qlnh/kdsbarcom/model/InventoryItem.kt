package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Plain holder: strings and dates default to null, numbers to 0 and flags to false.
 */
class InventoryItem {
    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null //ID

    @SerializedName("InventoryItemCategoryID")
    var inventoryItemCategoryID: String? = null //ID nhóm hàng

    @SerializedName("InventoryItemCode")
    var inventoryItemCode: String? = null //Mã hàng *

    @SerializedName("InventoryItemName")
    var inventoryItemName: String? = null //Tên hàng *
    @SerializedName("InventoryItemNameForKitchen")
    var inventoryItemNameForKitchen: String? = null //Tên hàng in bếp *
    @SerializedName("InventoryItemNameNonUnicode")
    var inventoryItemNameNonUnicode: String? = null
    @SerializedName("CreatedDate")
    var createdDate: Date? = null //Ngày tạo
    @SerializedName("CreatedBy")
    var createdBy: String? = null //Người tạo
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null //Ngày sửa
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null //Người sửa
    @SerializedName("UnitID")
    var unitID: String? = null //ID đơn vị tính chính

    @SerializedName("UnitName")
    var unitName: String? = null //Tên đơn vị tính chính
    @SerializedName("InventoryItemType")
    var inventoryItemType //Loại mặt hàng
            = 0
    @SerializedName("TaxRate")
    var taxRate //Thuế suất VAT
            = 0.0
    /**
     * Each service mode (serve at restaurant, delivery, take away) has its own before-tax and
     * after-tax price. None is derived from another here, so all six must be set together.
     */
    @SerializedName("UnitPriceBeforeTaxServeAtRestaurantTaxRate")
    var unitPriceBeforeTaxServeAtRestaurantTaxRate //Đơn giá trước thuế (ăn tại chỗ)

            = 0.0
    @SerializedName("UnitPriceBeforeTaxDeliveryTaxRate")
    var unitPriceBeforeTaxDeliveryTaxRate //Đơn giá trước thuế (giao hàng)

            = 0.0
    @SerializedName("UnitPriceBeforeTaxTakeAwayTaxRate")
    var unitPriceBeforeTaxTakeAwayTaxRate //Đơn giá trước thuế (đi mang về)

            = 0.0
    @SerializedName("UnitPriceAfterTaxServeAtRestaurantTaxRate")
    var unitPriceAfterTaxServeAtRestaurantTaxRate //Đơn giá sau thuế (ăn tại chỗ)

            = 0.0
    @SerializedName("UnitPriceAfterTaxDeliveryTaxRate")
    var unitPriceAfterTaxDeliveryTaxRate //Đơn giá sau thuế (giao hàng)

            = 0.0
    @SerializedName("UnitPriceAfterTaxTakeAwayTaxRate")
    var unitPriceAfterTaxTakeAwayTaxRate //Đơn giá sau thuế (đi mang về)

            = 0.0
    @SerializedName("Recipe")
    var recipe: String? = null //Công thức chế biến

    /**
     * Giá
     */
    @SerializedName("Price")
    var price //Giá
            = 0.0
    @SerializedName("IsSeftPrice")
    var isSeftPrice //Áp dụng hay không áp dụng gía bán mặc định này cho tất cả các chi nhánh và quầy pha tham gia

            = false
    @SerializedName("IsUsedSalePriceByTimeSlot")
    var isUsedSalePriceByTimeSlot //Gía bán có áp dung theo khung giờ cụ thể không
            = false
    @SerializedName("IsUsedSalePriceByArea")
    var isUsedSalePriceByArea //Áp dụng các mức giá khác nhau cho các vùng miền
            = false
    @SerializedName("IsInactive")
    var isInactive //Ngừng theo dõi
            = false
    @SerializedName("ClosingQuantity")
    var closingQuantity //Tồn trong kho
            = 0.0
    @SerializedName("ClosingAmount")
    var closingAmount //Giá trị tồn
            = 0.0
    @SerializedName("MinimumStock")
    var minimumStock //Tồn tối thiểu

            = 0.0
    /**
     * Unlike taxRate, the three per-mode tax rates are nullable Double, so readers must handle
     * null as well as the 0.0 default.
     */
    @SerializedName("TakeAwayTaxRate")
    var takeAwayTaxRate //Thuế suất (đi mang về)

            : Double? = 0.0
    @SerializedName("DeliveryTaxRate")
    var deliveryTaxRate //Thuế suất (giao hàng)

            : Double? = 0.0
    @SerializedName("ServeAtRestaurantTaxRate")
    var serveAtRestaurantTaxRate //Thuế suất (ăn tại chỗ)

            : Double? = 0.0
    @SerializedName("LastInwardDate")
    var lastInwardDate //Ngày nhập kho gần nhất
            : Date? = null

    /**Các thuộc tính về bếp CHE*/
    @SerializedName("IsOutOfStock")
    var isOutOfStock //Báo hết hàng
            = false
    @SerializedName("ApplyType")
    var applyType //Áp dụng
            = 0

    /**Các thuộc tính chế biến*/
    @SerializedName("IsFeature")
    var isFeature //Popular
            = false
    @SerializedName("IsHideInMenu")
    var isHideInMenu //Ẩn trong menu
            = false
    @SerializedName("CourseType")
    var courseType //Loại món
            = 0
    @SerializedName("IsCustomCombo")
    var isCustomCombo //Tùy biến combo
            = false
    @SerializedName("Description")
    var description: String? = null

    @SerializedName("Expiration")
    var expiration = 0
    @SerializedName("ExpirationType")
    var expirationType = 0
    /**
     * expiration, expirationType and expirationDate are all Int with default 0, not Date values.
     */
    @SerializedName("ExpirationDate")
    var expirationDate = 0
    @SerializedName("FileResourceID")
    var fileResourceID //Ảnh
            : String? = null
    @SerializedName("OutwardPrice")
    var outwardPrice = 0.0 //Giá bán

    /**Các thuộc tính thêm BarCOMStyle*/
    @SerializedName("UsedCount")
    var usedCount = 0
    @SerializedName("ListKitchenID")
    var listKitchenID: String? = null
    /**
     * InventoryItemMaterialOutOfStockReference groups items that share this materialID.
     */
    @SerializedName("MaterialID")
    var materialID: String? = null
    @SerializedName("EditVersion")
    var editVersion: String? = null
}
