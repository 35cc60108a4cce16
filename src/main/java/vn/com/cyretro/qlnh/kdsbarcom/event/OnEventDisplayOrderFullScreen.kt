package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Mở hiển thị order theo dạng full màn hình
 */
class OnEventDisplayOrderFullScreen
