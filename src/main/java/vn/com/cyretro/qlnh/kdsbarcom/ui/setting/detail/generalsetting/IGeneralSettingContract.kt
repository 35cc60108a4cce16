/*
 * Declares the general-settings MVP contract: the model reads and saves the confirm-process flag,
 * selected kitchen, order-change notification flag and notification volume, and the presenter
 * declares the same reads and saves for the view to call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.generalsetting

interface IGeneralSettingContract {
    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        val settingNotifyOrderChange: Boolean
        fun saveSettingUseConfirmProcess(isEnable: Boolean)
        fun saveKitchenSelected(kitchen: String)
        val notifyVolume: Int
        fun saveSettingNotifyOrderChange(isEnable: Boolean)
        fun saveNotifyVolume(volume: Int)
    }

    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView
    /**
     * The presenter's members match the model's by name and type, and the view interface adds
     * nothing to the base view.
     */
    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IGeneralSettingContract.IView> {
        fun saveSettingUseConfirmProcess(isEnable: Boolean)
        fun saveKitchenSelected(kitchen: String)
        val settingNotifyOrderChange: Boolean
        fun saveSettingNotifyOrderChange(isEnable: Boolean)
        val notifyVolume: Int
        fun saveNotifyVolume(volume: Int)
    }
}
