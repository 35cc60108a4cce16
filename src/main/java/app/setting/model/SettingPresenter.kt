/*
 * Settings presenter that adds nothing to BasePresenter except declaring
 * ISettingContract.IPresenter.
 */
package app.setting.model

import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.ISettingContract

class SettingPresenter(model: ISettingContract.IModel) : BasePresenter<ISettingContract.IView, ISettingContract.IModel>(model),
    ISettingContract.IPresenter
