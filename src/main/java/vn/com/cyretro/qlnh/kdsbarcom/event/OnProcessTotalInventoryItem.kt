package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

/**
 * Event xu ly item trong danh sach tam het
 */
class OnProcessTotalInventoryItem(
    val processQuantity: Double,
    var detailList: List<TotalInventoryItemDetail>?
) {
}
