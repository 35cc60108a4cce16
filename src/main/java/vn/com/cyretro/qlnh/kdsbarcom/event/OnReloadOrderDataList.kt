package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Reload lại toàn bộ data order
 */
class OnReloadOrderDataList {
}
