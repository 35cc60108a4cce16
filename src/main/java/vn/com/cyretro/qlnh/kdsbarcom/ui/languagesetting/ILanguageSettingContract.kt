/*
 * Declares the MVP contract for language settings. The model lists the supported languages, the
 * presenter loads them and applies a chosen one, and the view shows the list and can start the
 * splash screen.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting

import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel as IBaseModel
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter as IBasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView as IBaseView
import vn.com.cyretro.qlnh.kdsbarcom.model.Language

interface ILanguageSettingContract {
    interface IView : IBaseView {
        fun displayListLangugeSetting(list: MutableList<Language>)
        fun startSplashActivity()
    }

    interface IPresenter : IBasePresenter<IView> {
        fun onLoadLanguageSetting()
        fun changeLanguage(language: Language)
    }

    interface IModel : IBaseModel {
        fun loadLanguageRestaurantSupport(): List<Language>
    }
}
