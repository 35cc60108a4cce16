package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Sự kiện sửa đổi trạng thái của bộ lọc
 */
class OnEventShowHideFilter(val isShow: Boolean) {
}
