/*
 * Reacts to a choice in the language popup. It asks LoginActivity to refresh its login labels,
 * then shows the chosen language's icon in tvIcon and its name in tvName.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.ui.popup.language.LanguagePopup

class LanguageSelectListener(private val activity: LoginActivity) :
    LanguagePopup.IItemOptionPopupListener {
    override fun onLanguageSelected(languageSelected: Language) {
        activity.updateLoginLabels()
        activity.findViewById<AppCompatImageView>(ViewIds.tvIcon)
            .also { icon ->
                icon.setImageResource(languageSelected.languageResourceIcon)
            }
        activity.findViewById<TextView>(ViewIds.tvName).text = languageSelected.name
    }
}
