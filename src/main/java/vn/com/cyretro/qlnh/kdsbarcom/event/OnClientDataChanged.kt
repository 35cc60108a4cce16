package vn.com.cyretro.qlnh.kdsbarcom.event

/**
 * Event khi data từ client thay đổi
 */
class OnClientDataChanged(val isDomainChanged: Boolean)
