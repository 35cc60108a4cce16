package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Sự kiện thực hiện ẩn/hiện 1 item thành công
 */
class OnHideItemSuccessEvent
