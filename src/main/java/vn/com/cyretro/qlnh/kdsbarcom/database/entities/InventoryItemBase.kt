package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

/**
 * The three per-channel tax rates are nullable, while TaxRate and every price default to 0.0, so
 * only those rates can be left unset.
 */
class InventoryItemBase {
    /**
     * As in the other entities, the field: target attaches the key marker to the backing field,
     * not the property.
     */
    @field:IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemID: String? = null

    /// <summary>
    /// Mã gốc
    /// </summary>
    var MaterialID: String? = null

    /// <summary>
    /// Mã vật tư
    /// </summary>
    var InventoryItemCode: String? = null

    /// <summary>
    /// Tên vật tư
    /// </summary>
    var InventoryItemName: String? = null

    /// <summary>
    /// Tên vật tư không dấu
    /// </summary>
    var InventoryItemNameNonUnicode: String? = null

    /// <summary>
    /// Tên rút gọn
    /// </summary>
    var InventoryItemNameForKitchen: String? = null

    /// <summary>
    /// Loại hàng hóa
    /// </summary>
    var InventoryItemType: Int = 0

    /// <summary>
    /// Loại nhóm
    /// </summary>
    var CourseType: Int = 0

    /// <summary>
    /// Mã Đơn vị tính
    /// </summary>
    var UnitID: String? = null

    /// <summary>
    /// Đơn giá bán
    /// </summary>
    var OutwardPrice: Double = 0.0

    /// <summary>
    /// Ngày nhập gần nhất
    /// </summary>
    var LastInwardDate: Date? = null

    /// <summary>
    /// Mô tả
    /// </summary>
    var Description: String? = null

    /// <summary>
    /// True: ngưng sử dụng
    /// False: Sử dụng
    /// </summary>
    var Inactive: Boolean = false

    /// <summary>
    /// Hạn sử dụng
    /// </summary>
    var Expiration: Int = 0
    var ExpirationDate: Int = 0
    var ExpirationType: Int = 0

    /// <summary>
    /// Loại áp dụng
    /// </summary>
    var ApplyType: Int = 0

    /// <summary>
    /// Số lượng tồn tối thiểu
    /// </summary>
    var MinimumStock: Double = 0.0

    /// <summary>
    /// Thuế suất đầu ra
    /// </summary>
    var TaxRate: Double = 0.0

    /// <summary>
    /// Tồn cuối
    /// </summary>
    var ClosingQuantity: Double = 0.0

    /// <summary>
    /// Tổng tiền tồn cuối
    /// </summary>
    var ClosingAmount: Double = 0.0

    /// <summary>
    /// Đơn giá sau thuế mang về
    /// </summary>
    var UnitPriceAfterTaxTakeAwayTaxRate: Double = 0.0

    /// <summary>
    /// Giá trước thuế mang về
    /// </summary>
    var UnitPriceBeforeTaxTakeAwayTaxRate: Double = 0.0

    /// <summary>
    /// Giá sau thuế giao hàng
    /// </summary>
    var UnitPriceAfterTaxDeliveryTaxRate: Double = 0.0

    /// <summary>
    /// Giá trước thuế giao hàng
    /// </summary>
    var UnitPriceBeforeTaxDeliveryTaxRate: Double = 0.0

    /// <summary>
    /// Giá sau thuế phục vụ
    /// </summary>
    var UnitPriceAfterTaxServeAtRestaurantTaxRate: Double = 0.0

    /// <summary>
    /// Giá trước thuế phục vụ
    /// </summary>
    var UnitPriceBeforeTaxServeAtRestaurantTaxRate: Double = 0.0

    /// <summary>
    /// Danh mục món ăn
    /// </summary>
    var InventoryItemCategoryID: String? = null

    /// <summary>
    /// % Thuế mang về
    /// </summary>
    var TakeAwayTaxRate: Double? = null

    /// <summary>
    /// % Thuế giao hàng
    /// </summary>
    var DeliveryTaxRate: Double? = null

    /// <summary>
    /// % Thuế phục vụ
    /// </summary>
    var ServeAtRestaurantTaxRate: Double? = null

    var IsFeature: Boolean = false

    /// <summary>
    /// Ẩn trong menu
    /// </summary>
    var HideInMenu: Boolean = false

    var IsSeftPrice: Boolean = false

    var Recipe: String? = null

    /// <summary>
    /// Số lần dùng
    /// </summary>
    var UsedCount: Int = 0

    /// <summary>
    /// Ảnh
    /// </summary>
    var FileResourceID: String? = null
    /**
     * Price is stored apart from OutwardPrice and the per-channel prices; nothing in this class
     * derives one from another.
     */
    var Price: Double = 0.0
    var IsCustomCombo: Boolean = false
    /**
     * Both flags default to false; this class holds them only and does not pick a price by area or
     * time slot.
     */
    var UsedSalePriceByArea: Boolean = false
    var UsedSalePriceByTimeSlot: Boolean = false
}
