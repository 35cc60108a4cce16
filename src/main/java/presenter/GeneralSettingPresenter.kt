/*
 * Forwards every read and save to the model it was built with. When that model is null, saves do
 * nothing and reads fall back to fixed defaults.
 */
package presenter

import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.generalsetting.IGeneralSettingContract

/**
 * Passes the general settings through to the model.
 */
class GeneralSettingPresenter(model: IGeneralSettingContract.IModel) :
    BasePresenter<IGeneralSettingContract.IView, IGeneralSettingContract.IModel>(model),
    IGeneralSettingContract.IPresenter {

    /**
     * Without a model, notifications read as off.
     */
    override val settingNotifyOrderChange: Boolean
        get() = model?.settingNotifyOrderChange ?: false

    /**
     * Without a model, the volume reads as 100.
     */
    override val notifyVolume: Int
        get() = model?.notifyVolume ?: 100

    override fun saveSettingUseConfirmProcess(isEnable: Boolean) {
        model?.saveSettingUseConfirmProcess(isEnable)
    }

    override fun saveKitchenSelected(kitchen: String) {
        model?.saveKitchenSelected(kitchen)
    }

    override fun saveSettingNotifyOrderChange(isEnable: Boolean) {
        model?.saveSettingNotifyOrderChange(isEnable)
    }

    override fun saveNotifyVolume(volume: Int) {
        model?.saveNotifyVolume(volume)
    }
}
