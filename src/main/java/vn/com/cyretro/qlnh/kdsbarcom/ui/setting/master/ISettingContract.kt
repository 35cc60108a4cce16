/*
 * Empty MVP contract for the settings master screen, where each role only inherits its base
 * interface.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master

interface ISettingContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView>
}
