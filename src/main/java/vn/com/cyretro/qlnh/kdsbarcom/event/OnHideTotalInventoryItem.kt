package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

/**
 * Xóa bớt item ở món tạm hết
 */
class OnHideTotalInventoryItem(var item: TotalInventoryItemDetail)
