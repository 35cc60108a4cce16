/*
 * Shows an information dialog whose body is an HTML asset rendered in a WebView, with a website
 * placeholder in the asset replaced by the support website from the support configuration. The
 * accept button and the close icon both dismiss the dialog, and its width is a fraction of the
 * screen width returned through the base dialog's getDialogWidth hook.
 */
package aboutdialog

import android.view.View
import android.webkit.WebSettings
import app.config.SupportContacts
import app.core.FirebaseTracker
import app.resources.LayoutRes2
import app.resources.StringResources
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import java.nio.charset.Charset
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.dialog_info_kds.*
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class AboutDialog2 : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return LayoutRes2.dialog_info_kds
    }

    override fun initView() {
        // The button is disabled before dismissing and re-enabled one second later, so repeated
        // taps cannot call dismiss twice; a failed dismiss is only printed.
        ccBtnAccept?.setOnClickListener {
            it.isEnabled = false
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({
                it.isEnabled = true
            }, 1000L)
        }
        // Same one-second disable guard as the accept button.
        ivClose?.setOnClickListener {
            it.isEnabled = false
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({
                it.isEnabled = true
            }, 1000L)
        }
        try {
            wbContent.settings?.defaultTextEncodingName = Charset.forName("UTF-8").toString()

            val strContentInfoHTML = SupportContacts.readAssetText(
                    getString(StringResources.about_label_introduction_html_file_name)
            )
            wbContent.loadDataWithBaseURL(
                    null,
                    strContentInfoHTML.replace(
                            websiteUrl,
                            String.format("http://www.%s", SupportContacts.getSupportInfo()[websiteConfigKey]),
                            false
                    ),
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null
            )
            wbContent.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            wbContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            // The screen is reported only while the fragment is attached to an activity.
            val activity = activity
            if (activity != null) {
                FirebaseTracker.instance.setCurrentScreen2(
                        activity,
                        "Dialog info KDS",
                        "Dialog info KDS"
                )
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun initData() {
    }

    override fun getDialogWidth(): Int {
        val activity = activity
        // 55% of the screen width, rounded: a 1280 px screen gives 704, and the 400 fallback
        // without an activity gives 220.
        val screenWidth =
                if (activity != null) activity.getScreenWidth() else 400
        return  (screenWidth * 0.55).roundToInt()
    }

    /**
     * Server App config key
     */
    val websiteConfigKey = "WEBSITE_SUPPORT"

    /**
     * Placeholder text that initView searches for in the HTML asset.
     */
    val websiteUrl = "http://www.product.example"


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindViews(rootView: View) {
    }

}
