package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Phuc vu order theo mon
 */
class OnEventServeOrderByItem
