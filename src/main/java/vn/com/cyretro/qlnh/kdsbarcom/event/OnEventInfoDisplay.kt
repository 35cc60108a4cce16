package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Event hiển thị
 */
class OnEventInfoDisplay
