package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

/**
 * Phuc vu mon tam het
 */
class OnServeTotalInventoryItem(val serverQuantity: Double?, var listItemID: List<TotalInventoryItemDetail>?) {
}
