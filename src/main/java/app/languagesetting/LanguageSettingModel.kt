/*
 * Returns the languages that the shared LanguageHandler reports as available, without filtering or
 * caching them.
 */
package app.languagesetting

import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting.ILanguageSettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler

class LanguageSettingModel : ILanguageSettingContract.IModel {
    override fun loadLanguageRestaurantSupport(): List<Language> {
        return LanguageHandler.getInstance().getAvailableLanguages()
    }
}
