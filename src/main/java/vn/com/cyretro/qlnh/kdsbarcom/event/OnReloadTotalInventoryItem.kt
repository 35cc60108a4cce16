package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Reload lại total inventory
 */
class OnReloadTotalInventoryItem {
}
