package vn.com.cyretro.qlnh.kdsbarcom.base.mvp

/**
 * base interface for MVP
 *
 */
interface IView
