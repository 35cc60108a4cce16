package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Event cập nhật size cho order
 */
class OnOrderSizeChanged
