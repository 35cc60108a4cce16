package vn.com.cyretro.qlnh.kdsbarcom.util

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import app.api.Country
import app.api.LanguageCode
import java.util.ArrayList
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNational
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNationalLanguage
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as CommonUtils

/**
 *@desc configure language handler
 */
class LanguageHandler {

    companion object {
        private const val selectedLanguageKey = "pref_selected_language_code"
        private var instance: LanguageHandler? = null
        private const val VIETNAMESE_CODE = "vi"
        private const val ENGLISH_CODE = "en"
        private const val GERMAN_CODE = "de"
        private const val CAMBODIAN_CODE = "km"
        private const val LAOS_CODE = "lo"
        private const val THAI_CODE = "th"
        private const val INDONESIAN_CODE = "in"
        private const val OTHER_CODE = "other"

        /**
         * Lấy ra mã cho ngôn ngữ theo quốc gia
         * @param national
         */
        fun getCodeForNational(national: Country): String {
            // The when is used as a value, so it must cover every Country. A new Country entry
            // will not compile until it gets a branch here. MYANMAR and OTHER both map to English.
            return when (national) {
                Country.VIETNAM -> getVietnameseCode()
                Country.GERMANY -> getGermanCode()
                Country.MYANMAR -> getEnglishCode()
                Country.OTHER -> getEnglishCode()
            }
        }

        /**
         * @return vietnamese code
         */
        fun getVietnameseCode(): String {
            return VIETNAMESE_CODE
        }

        /**
         * @return english code
         */
        fun getEnglishCode(): String {
            return ENGLISH_CODE
        }

        /**
         * @return German code
         */
        fun getGermanCode(): String {
            return GERMAN_CODE
        }

        /**
         * @return cambodian code
         */
        fun getCambodianCode(): String {
            return CAMBODIAN_CODE
        }

        /**
         * @return other code
         */
        fun getOtherCode(): String {
            return OTHER_CODE
        }

        /**
         * The first call captures the application context and keeps it for later calls. Throws if
         * App has no context yet.
         */
        fun getInstance(): LanguageHandler {
            if (instance == null) {
                instance = LanguageHandler()
                instance!!.context =
                    App.getInstance().applicationContext
                        ?: throw RuntimeException("Application hasn't initialized yet")
            }
            return instance!!
        }
    }

    private var context: Context? = null

    /**
     * lấy mã ngôn ngữ được lưu trong cache
     */
    fun getSavedLanguageCode(): String {
        // An empty string means no language has been chosen. getCurrentLanguageCode relies on this
        // to fall back to the device locale.
        return MISACache.getCache().getString(selectedLanguageKey, "")
    }

    /**
     * Lấy mã ngôn ngữ hiện tại được thiết lập
     */
    fun getCurrentLanguageCode(): String {

        // nếu đã được set rồi
        var code = getSavedLanguageCode()

        /** Nếu đã có cache ngôn ngữ thì gán code luôn */
        if (TextUtils.isEmpty(code)) {

            // lang code default
            code = Locale.getDefault().language

            // Thêm mặc định là Tiếng Việt
            if (TextUtils.isEmpty(code)) {
                return getVietnameseCode()
            }

            // Nếu code khác tiếng anh, nhưng vẫn là tiếng anh thì trả về mã code là tiếng anh
            if (!TextUtils.equals(code, getEnglishCode()) && code.startsWith(
                    getEnglishCode()
                )
            ) {
                return getEnglishCode()
            }

            // "in" is the code java.util.Locale reports for Indonesian. As with English, any code
            // starting with it collapses to the base code.
            if (!TextUtils.equals(code, INDONESIAN_CODE) && code.startsWith(
                    INDONESIAN_CODE
                )
            ) {
                return INDONESIAN_CODE
            }


            /**
             * Nếu không phải tiếng việt ở việt nam hiện tại, thì mặc định là Tiếng Anh
             */
            val appCode = MISACache.getCache()
                .getString("CACHED_LOGIN_SUB_DOMAIN", ".restaurant.example")
            // The same string is both the default and the value compared, so when no sub-domain is
            // cached isVN is true and the fallback is Vietnamese. Example: device locale "fr" with
            // nothing saved gives "vi" if no sub-domain is cached and "en" if another one is.
            // Device locale "km" gives "km" because it is in the supported list.
            val isVN = TextUtils.equals(appCode, ".restaurant.example")


            /**
             * Kiểm tra ngôn ngữ có đang hỗ trợ hay không
             * nếu không hỗ trợ thì set mặc định phụ thuộc quốc gia.
             * Nếu là VN thì set thành tiếng việt, còn không thì set là tiếng anh
             */
            for (language in getSupportedLanguages()) {
                /**
                 * So khớp mã ngôn ngữ
                 */
                if (TextUtils.equals(language.languageCode, code)) {
                    return code
                }
            }

            // phụ thuộc vào quốc gia mặc định ban đầu để lựa chọn ngôn ngữ mặc định

            return if (isVN) {
                getVietnameseCode()
            } else {
                getEnglishCode()
            }

        }
        // A saved code is returned as is, without checking it against getSupportedLanguages.
        return code

    }

    /**
     * @return supported languages
     * Thêm hỗ trợ ngôn ngữ mới ở đây
     */
    fun getSupportedLanguages(): MutableList<Language> {
        // The list is built fresh on each call from context strings, so labels follow the locale
        // last applied by applyLocale. This order is the order getAvailableLanguages keeps.
        // Requires the context set in getInstance.
        val languages: MutableList<Language> = ArrayList()
        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_vietnamese),
                context!!.getString(R.string.change_language_label_subtitle_vietnamese),
                LanguageCode.VIETNAMESE,
                getVietnameseCode(),
                R.drawable.ic_flag_vn
            )
        )
        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_english),
                context!!.getString(R.string.change_language_label_subtitle_english),
                LanguageCode.ENGLISH,
                getEnglishCode(),
                R.drawable.ic_flag_en
            )
        )
        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_de),
                context!!.getString(R.string.change_language_label_subtitle_de),
                LanguageCode.GERMANY,
                getGermanCode(),
                R.drawable.ic_flag_de
            )
        )

        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_cambodia),
                context!!.getString(R.string.change_language_label_subtitle_cambodia),
                LanguageCode.CAMBODIA,
                getCambodianCode(),
                R.drawable.ic_flag_cam
            )
        )

        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_laos),
                context!!.getString(R.string.change_language_label_subtitle_laos),
                LanguageCode.LAOS,
                LAOS_CODE,
                R.drawable.ic_flag_laos
            )
        )

        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_thailand),
                context!!.getString(R.string.change_language_label_thailand_display_name),
                LanguageCode.THAI,
                THAI_CODE,
                R.drawable.ic_flag_thai
            )
        )

        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_indonesia),
                context!!.getString(R.string.change_language_label_indonesia_display_name),
                LanguageCode.INDONESIA,
                INDONESIAN_CODE,
                R.drawable.ic_flag_indonesia
            )
        )

        return languages
    }


    /**
     * Lấy ra danh sách các ngôn ngữ hỗ trợ
     * Lọc các ngôn ngữ hỗ trợ ở trên phụ thuộc vào mã cho ngôn ngữ hỗ trợ
     */
    fun getAvailableLanguages(): MutableList<Language> {
        val languages: MutableList<Language> = ArrayList()
        // Danh sách ngôn ngữ hỗ trợ
        val availableLanguages = DLNationalLanguage.getInstance().loadLanguages()
        // danh sách ngôn ngữ được hỗ trợ ở máy
        val supportedLanguages = getSupportedLanguages()

        /** Lọc giá trị */
        if (!availableLanguages.isNullOrEmpty() && !supportedLanguages.isNullOrEmpty()) {
            supportedLanguages.forEach { supported ->
                for (available in availableLanguages) {
                    // Matches the enum value against languageID. Only the first match per
                    // supported language is added, so duplicates in the loaded list add nothing.
                    if (TextUtils.equals(supported.eLanguageType?.value, available.languageID)) {
                        languages.add(supported)
                        break
                    }
                }
            }
        }

        /** Nếu chưa khởi tạo nhưng đã có ngôn ngữ, kiểm tra với quốc gia */
        if (supportedLanguages != null && languages.isEmpty()) {
            // lấy ra mã quốc gia được setting
            val selectedNational = DLNational.getInstance().loadNational()
            // Reached only when nothing matched above. Adds at most one language, the one matching
            // the stored national's language.
            selectedNational?.let { selected ->
                for (supported in supportedLanguages) {
                    if (TextUtils.equals(
                            supported.eLanguageType?.value,
                            selected.language
                        )
                    ) {
                        languages.add(supported)
                        break
                    }
                }

            }
        }

        /**
         * Nếu vẫn chưa có ngôn ngữ, lấy ngôn ngữ hiện tại đang được thiết lập
         */
        if (supportedLanguages != null && languages.isEmpty()) {
            // Adds at most one entry. If the current code is not in the supported list, nothing is
            // added here.
            for (supported in supportedLanguages) {
                if (TextUtils.equals(
                        supported.languageCode,
                        getCurrentLanguageCode()
                    )
                ) {
                    languages.add(supported)
                    break
                }
            }
        }

        /** Luôn bổ sung thêm tiếng Indonesian */
        languages.add(
            Language(
                context!!.getString(R.string.change_language_label_indonesia),
                context!!.getString(R.string.change_language_label_indonesia_display_name),
                LanguageCode.INDONESIA,
                INDONESIAN_CODE,
                R.drawable.ic_flag_indonesia
            )
        )

        // Indonesian is appended above even when an earlier step already added it, so it can
        // appear twice. Both copies get the same selected flag.
        languages.forEach {
            it.isSelected = TextUtils.equals(it.languageCode, getCurrentLanguageCode())
        }
        return languages
    }

    /**
     * lưu lại ngôn ngữ được chọn
     */
    fun saveLanguageCode(languageCode: String) {
        if (!TextUtils.isEmpty(languageCode)) {
            MISACache.getCache().putString(selectedLanguageKey, languageCode)
        }

    }

    fun wrapContext(c: Context): Context? {
        // The application resources are switched first, then c. If App is already in this language
        // the first call returns early and c still gets updated.
        applyLocale(App.getApp(), getCurrentLanguageCode())
        return applyLocale(c, getCurrentLanguageCode())
    }

    /**
     * Áp dụng ngôn ngữ cho context và lưu lại mã ngôn ngữ nếu có thay đổi
     */
    fun applyLocale(context: Context, languageCode: String): Context? {
        // An empty code leaves both the context and the saved code untouched.
        if (TextUtils.isEmpty(languageCode)) {
            return context
        }
        try {

            val res = context.resources
            val configuration = res.configuration
            val locale = configuration.locale
            val applicationResources =
                App.getApp().resources

            // nếu exist locale thì không cần thực hiện lại
            if (TextUtils.equals(locale.language, languageCode)) {
                // This returns before saveLanguageCode, so a context already in this language
                // never rewrites the cached code.
                return context
            }

            /** lưu gữ ngôn ngữ hiện tại */
            saveLanguageCode(languageCode)

            /** Get locale */
            val _locale = Locale(languageCode)

            // Both branches change the process-wide default locale, not just this configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If a device supports multiple languages
                val newLocale = LocaleList(_locale)
                LocaleList.setDefault(newLocale)

                configuration.setLocales(newLocale)
                configuration.setLocale(_locale)

                // The handler's own context is replaced so that later getString calls in
                // getSupportedLanguages read the new language. The context returned is still the
                // caller's, updated in place by updateConfiguration below.
                this.context = this.context!!.createConfigurationContext(configuration)
            } else {
                configuration.setLocale(_locale)
                Locale.setDefault(_locale)

                this.context = this.context!!.createConfigurationContext(configuration)
            }


            // The given context's resources and the application's resources get the same
            // configuration.
            res.updateConfiguration(configuration, res.displayMetrics)
            applicationResources.updateConfiguration(configuration, res.displayMetrics)
        } catch (e: Exception) {
            // A failure is only logged. By then the code may already be saved and the default
            // locale changed, and the context is returned as given.
            CommonUtils.printError(e)
        }
        return context

    }
}
