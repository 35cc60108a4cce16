/*
 * Loads the available languages from the model into the view. When the user picks a language, it
 * saves that language's code and tells the view to start the splash activity.
 */
package app.languagesetting

import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting.ILanguageSettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler

class LanguageSettingPresenter(model: ILanguageSettingContract.IModel) : BasePresenter<ILanguageSettingContract.IView, ILanguageSettingContract.IModel>(model) ,
    ILanguageSettingContract.IPresenter{

    override fun onLoadLanguageSetting() {
        val list = model?.loadLanguageRestaurantSupport()
        view?.displayListLangugeSetting(list as MutableList<Language>)
    }

    override fun changeLanguage(selectedLanguage: Language) {
        val languageHandler = LanguageHandler.getInstance()
        // The code is saved before the view is asked to start the splash activity.
        languageHandler.saveLanguageCode(selectedLanguage.languageCode as String)
        view?.startSplashActivity()
    }

}
