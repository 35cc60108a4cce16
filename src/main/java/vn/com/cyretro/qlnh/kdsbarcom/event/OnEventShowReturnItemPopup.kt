package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification

/**
 * Mở thông báo món trả
 */
class OnEventShowReturnItemPopup(val dataReturnItemNotification: DataReturnItemNotification) {
}
