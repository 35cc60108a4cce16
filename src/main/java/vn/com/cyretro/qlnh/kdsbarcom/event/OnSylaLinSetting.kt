package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Sự kiện cài đặt lịch sử cho phục vụ
 * Mặc định sẽ bật lên
 */
class OnSylaLinSetting(val isEnable: Boolean = true)
