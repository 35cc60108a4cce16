package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

/**
 * Plain holder: strings and dates default to null, numbers to 0 and flags to false.
 */
class InventoryItem {
    var InventoryItemID: String? = null //ID

    var InventoryItemCategoryID: String? = null //ID nhóm hàng

    var InventoryItemCode: String? = null //Mã hàng *

    var InventoryItemName: String? = null //Tên hàng *
    var InventoryItemNameForKitchen: String? = null //Tên hàng in bếp *
    var InventoryItemNameNonUnicode: String? = null
    var CreatedDate: Date? = null //Ngày tạo
    var CreatedBy: String? = null //Người tạo
    var ModifiedDate: Date? = null //Ngày sửa
    var ModifiedBy: String? = null //Người sửa
    var UnitID: String? = null //ID đơn vị tính chính

    var UnitName: String? = null //Tên đơn vị tính chính
    var InventoryItemType //Loại mặt hàng
            = 0
    var TaxRate //Thuế suất VAT
            = 0.0
    /**
     * Each service mode (serve at restaurant, delivery, take away) has its own before-tax and
     * after-tax price. None is derived from another here, so all six must be set together.
     */
    var UnitPriceBeforeTaxServeAtRestaurantTaxRate //Đơn giá trước thuế (ăn tại chỗ)

            = 0.0
    var UnitPriceBeforeTaxDeliveryTaxRate //Đơn giá trước thuế (giao hàng)

            = 0.0
    var UnitPriceBeforeTaxTakeAwayTaxRate //Đơn giá trước thuế (đi mang về)

            = 0.0
    var UnitPriceAfterTaxServeAtRestaurantTaxRate //Đơn giá sau thuế (ăn tại chỗ)

            = 0.0
    var UnitPriceAfterTaxDeliveryTaxRate //Đơn giá sau thuế (giao hàng)

            = 0.0
    var UnitPriceAfterTaxTakeAwayTaxRate //Đơn giá sau thuế (đi mang về)

            = 0.0
    var Recipe: String? = null //Công thức chế biến

    /**
     * Giá
     */
    var Price //Giá
            = 0.0
    var IsSeftPrice //Áp dụng hay không áp dụng gía bán mặc định này cho tất cả các chi nhánh và quầy pha tham gia

            = false
    var IsUsedSalePriceByTimeSlot //Gía bán có áp dung theo khung giờ cụ thể không
            = false
    var IsUsedSalePriceByArea //Áp dụng các mức giá khác nhau cho các vùng miền
            = false
    var IsInactive //Ngừng theo dõi
            = false
    var ClosingQuantity //Tồn trong kho
            = 0.0
    var ClosingAmount //Giá trị tồn
            = 0.0
    var MinimumStock //Tồn tối thiểu

            = 0.0
    /**
     * Unlike TaxRate, the three per-mode tax rates are nullable Double, so readers must handle
     * null as well as the 0.0 default.
     */
    var TakeAwayTaxRate //Thuế suất (đi mang về)

            : Double? = 0.0
    var DeliveryTaxRate //Thuế suất (giao hàng)

            : Double? = 0.0
    var ServeAtRestaurantTaxRate //Thuế suất (ăn tại chỗ)

            : Double? = 0.0
    var LastInwardDate //Ngày nhập kho gần nhất
            : Date? = null

    /**Các thuộc tính về bếp CHE*/
    var IsOutOfStock //Báo hết hàng
            = false
    var ApplyType //Áp dụng
            = 0

    /**Các thuộc tính chế biến*/
    var IsFeature //Popular
            = false
    var IsHideInMenu //Ẩn trong menu
            = false
    var CourseType //Loại món
            = 0
    var IsCustomCombo //Tùy biến combo
            = false
    var Description: String? = null

    var Expiration = 0
    var ExpirationType = 0
    /**
     * Expiration, ExpirationType and ExpirationDate are all Int with default 0, not Date values.
     */
    var ExpirationDate = 0
    var FileResourceID //Ảnh
            : String? = null
    var OutwardPrice = 0.0 //Giá bán

    /**Các thuộc tính thêm BarCOMStyle*/
    var UsedCount = 0
    var ListKitchenID: String? = null
    /**
     * InventoryItemMaterialOutOfStockReference groups items that share this MaterialID.
     */
    var MaterialID: String? = null
    var EditVersion: String? = null
}
