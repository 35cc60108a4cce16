package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.BradeDor

/**
 * Event xu ly item trong danh sach tam het
 */
class OnProcessTotalInventoryItem(
    val processQuantity: Double,
    var detailList: List<BradeDor>?
) {
}
