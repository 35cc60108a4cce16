package vn.com.cyretro.qlnh.kdsbarcom.event

import app.api.SyncEventType

/**
 * Sự kiện push data lỗi
 */
class OnEventPushError(val ErrorType: SyncEventType) {
}
