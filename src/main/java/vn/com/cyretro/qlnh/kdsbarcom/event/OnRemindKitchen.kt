package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Thong bao toi bep
 */
class OnRemindKitchen(val data: String?) {
}
