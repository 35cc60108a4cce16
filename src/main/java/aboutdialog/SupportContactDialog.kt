/*
 * Shows support contact details and the languages the app supports. initView wires the close,
 * email and phone taps, then fills two language lines: offered languages and missing supported
 * ones. It then picks an email and URL pair and renders the styled email and phone texts.
 * loadContactInfo must run before bindContactInfo, because binding formats supportEmail into the
 * text. The phone number is read from SupportContacts for both display and dialling.
 */
package aboutdialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.api.LanguageCode
import app.ui.base.BaseDialogFragment
import app.config.SupportContacts
import app.util.getScreenWidth
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_other_language.*
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNational
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import kotlin.math.roundToInt

class SupportContactDialog : BaseDialogFragment() {
    /**
     * These defaults stay in place whenever loadContactInfo throws before its final assignments;
     * otherwise they are overwritten with the chosen pair.
     */
    private var supportEmail = "support@contact.example"
    private var supportUrl = "https://voip.contact.example"

    override fun getLayoutId(): Int {
        return R.layout.dialog_other_language
    }

    override fun initView() {

        btnClose.setOnSingleClickListener {
            dismiss()
        }
        lnContactEmail.setOnSingleClickListener {
            sendSupportEmail()
        }
        lnContactPhone.setOnSingleClickListener {
            callSupportPhone()
        }

        // Languages the app can switch to go in one text view, and supported languages not among
        // them go in the other.
        bindSupportLanguages(LanguageHandler.getInstance().getAvailableLanguages())

        loadContactInfo()
        bindContactInfo()
    }

    private fun sendSupportEmail() {
        // The dialog closes before the chooser opens; the message/rfc822 type asks for email-type
        // handlers, and the address is pre-filled as the only recipient.
        dismiss()
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
        context?.startActivity(Intent.createChooser(intent, "Send mail..."))
    }

    override fun initData() {
    }

    override fun bindViews(rootView: View) {
    }

    override fun getDialogWidth(): Int {
        // The dialog is 65% of the screen width, or 260 when no activity is attached.
        return (0.65 * (activity?.getScreenWidth() ?: 400)).roundToInt()
    }

    /**
     * Joins names with ", ", for example [Vietnamese, English] gives "Vietnamese, English"; an
     * already non-empty builder gets a leading separator before the first name too.
     */
    fun appendLanguageNames(
        availableLanguages: List<Language>,
        currentLanguageNames: StringBuilder
    ) {
        availableLanguages.forEach {
            if (TextUtils.isEmpty(currentLanguageNames.toString())) {
                currentLanguageNames.append(it.name)
            } else {
                currentLanguageNames.append(", ").append(it.name)
            }
        }
    }

    /**
     * Lists each default language whose code matches no available language, for example defaults
     * vi, en, de with vi, en available adds only the de entry's name. The count check skips
     * everything when the lists are the same size, even if their codes differ.
     */
    fun appendMissingLanguageNames(
        availableLanguages: List<Language>,
        lstDefaultLanguages: List<Language>,
        otherLanguageNames: StringBuilder
    ) {
        if (availableLanguages.count() < lstDefaultLanguages.count()) {
            lstDefaultLanguages.forEach { defaultLanguage ->
                val hasLanguage = availableLanguages.any {
                    TextUtils.equals(it.languageCode, defaultLanguage.languageCode)
                }
                if (!hasLanguage) {
                    if (TextUtils.isEmpty(otherLanguageNames.toString())) {
                        otherLanguageNames.append(defaultLanguage.name)
                    } else {
                        otherLanguageNames.append(", ").append(defaultLanguage.name)
                    }
                }
            }
        }
    }

    fun callSupportPhone() {
        try {
            // A missing or null TEL_SUPPORT entry becomes an empty number; a non-String value
            // throws and is logged below.
            val phoneNo = (SupportContacts.getSupportInfo()["TEL_SUPPORT"] as String?) ?: ""
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel: $phoneNo"))
            // Failures such as no app handling the tel URI are logged rather than crashing the
            // dialog.
            startActivity(intent)
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    fun loadContactInfo() {
        try {
            val mapContact = buildContactMap()
            // The stored national language is matched against each LanguageCode value, and the
            // first match selects its entry from the map.
            val national = DLNational.getInstance().loadNational()
            var contactItem: Pair<String, String> = Pair("", "")
            if (national != null) {
                for (code in LanguageCode.values()) {
                    if (TextUtils.equals(code.value, national.language)) {
                        // A matched code with no map entry throws here, so the catch logs it and
                        // the previous email and URL remain.
                        contactItem = mapContact[code]!!
                        break
                    }
                }
            }

            // No contact for the national language: fall back to the app's current language
            if (contactItem.first.isEmpty()) {
                // Maps the app's current language onto a contact entry, with any unlisted code
                // using the OTHER entry.
                val languageCode = LanguageHandler.getInstance().getCurrentLanguageCode()
                contactItem = when (languageCode) {
                    LanguageHandler.getVietnameseCode() -> {
                        mapContact[LanguageCode.VIETNAMESE]!!
                    }
                    LanguageHandler.getEnglishCode() -> {
                        mapContact[LanguageCode.ENGLISH]!!
                    }
                    LanguageHandler.getCambodianCode() -> {
                        mapContact[LanguageCode.CAMBODIA]!!
                    }
                    LanguageHandler.getGermanCode() -> {
                        mapContact[LanguageCode.GERMANY]!!
                    }
                    else -> {
                        mapContact[LanguageCode.OTHER]!!
                    }
                }
            }
            // The pair's first value is the email and its second the URL.
            supportEmail = contactItem.first
            supportUrl = contactItem.second
        }catch (e: Exception){
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Maps each LanguageCode to a Pair of email and URL; only the five codes assigned below have
     * entries.
     */
    fun buildContactMap() : HashMap<LanguageCode, Pair<String, String>> {
        val mapContact = hashMapOf<LanguageCode, Pair<String, String>>()

        mapContact[LanguageCode.VIETNAMESE] = Pair("support@contact.example", "https://voip.contact.example")
        mapContact[LanguageCode.GERMANY] = Pair("support@contact.example", "https://voip.contact.example")
        mapContact[LanguageCode.MYANMAR] = Pair("support@contact.example", "https://voip.contact.example")
        mapContact[LanguageCode.CAMBODIA] = Pair("support@contact.example", "https://voip.contact.example")
        mapContact[LanguageCode.OTHER] = Pair("support@contact.example", "https://voip.contact.example")

        return mapContact
    }

    fun bindContactInfo() {
        // The resource string is formatted with the email, then bold and primary colour run from
        // the email's first occurrence to the end of the text.
        val emailContactText = getString(R.string.other_language_contact_email)
        val emailContactFormatted = String.format(emailContactText, supportEmail)
        val emailContact = SpannableStringBuilder(emailContactFormatted)
        val boldStyle = StyleSpan(android.graphics.Typeface.BOLD)
        val color = ContextCompat.getColor(context as Context, R.color.colorPrimary)
        val colorSpan = ForegroundColorSpan(color)
        emailContact.setSpan(boldStyle, emailContact.indexOf(supportEmail), emailContact.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        emailContact.setSpan(colorSpan, emailContact.indexOf(supportEmail), emailContact.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContactEmail?.text = emailContact
        // The phone line gets only the colour span, not bold, and reuses the same span object as
        // the email line.
        val phoneSupport = (SupportContacts.getSupportInfo()["TEL_SUPPORT"] as String?) ?: ""
        val phoneText = getString(R.string.other_language_contact_phone)
        val phoneFormatted = String.format(phoneText, phoneSupport)
        val phoneContact = SpannableStringBuilder(phoneFormatted)
        phoneContact.setSpan(colorSpan, phoneContact.indexOf(phoneSupport), phoneContact.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContactPhone?.text = phoneContact
    }

    fun bindSupportLanguages(availableLanguages: List<Language>) {
        try {
            // Every supported language is the reference list; anything in it that is not offered
            // ends up in otherLanguageNames.
            val lstDefaultLanguages = LanguageHandler.getInstance().getSupportedLanguages()
            val currentLanguageNames = StringBuilder()
            val otherLanguageNames = StringBuilder()

            appendLanguageNames(availableLanguages, currentLanguageNames)
            appendMissingLanguageNames(availableLanguages, lstDefaultLanguages, otherLanguageNames)

            tvSupportLanguage?.text = currentLanguageNames.toString()
            tvOtherLanguage?.text = otherLanguageNames.toString()
        }catch (e: Exception){
            SystemUtils.helper.logException(e)
        }
    }
}
