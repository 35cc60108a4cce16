package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Event count thong bao
 */
class OnEventNotificationCountChange
