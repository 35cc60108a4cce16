package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.model.Notification

/**
 * Mở popup thong bao
 */
class OnEventShowNotificationPopup(val notificationList: List<Notification>) {
}
