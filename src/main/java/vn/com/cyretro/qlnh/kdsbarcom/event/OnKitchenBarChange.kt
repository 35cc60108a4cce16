package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen

/**
 * Sự kiện thay đôi bar
 */
class OnKitchenBarChange(val kitchen: Kitchen)
