package vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory

/**
 * Kiểu builder dùng build message
 */
interface EventBuilder {
}
