package vn.com.cyretro.qlnh.kdsbarcom.base.mvp

/**
 * Model for [IPresenter]
 *
 */
interface IModel
