/*
 * Shows a list of languages and lets the user switch between them through a presenter obtained
 * from a loader. Once the presenter is loaded it is asked to load languages, and the list arrives
 * in displayListLangugeSetting, which may append an other-language entry. Tapping a normal entry
 * asks for confirmation and then passes that language to the presenter. Tapping the OTHER entry
 * opens a support contact dialog instead. startSplashActivity starts the splash screen in a fresh
 * task.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aboutdialog.ConfirmDialog
import aboutdialog.SupportContactDialog
import app.api.LanguageCode
import app.ui.base.BaseRecyclerActivity
import app.core.FirebaseTracker
import kotlinx.android.synthetic.main.activity_language_setting.*
import app.ui.language.LanguageViewHolder
import app.ui.language.LanguageViewTypes
import app.ui.language.OtherLanguageViewHolder
import app.languagesetting.LanguageSettingModel
import app.languagesetting.LanguageSettingPresenter
import androidx.loader.content.Loader
import org.jetbrains.anko.intentFor
import app.util.disableClickTemporarily
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.ui.splash.SplashActivity
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler

class LanguageSettingActivity : BaseRecyclerActivity<ILanguageSettingContract.IView, ILanguageSettingContract.IPresenter>(), ILanguageSettingContract.IView {

    override fun getLayoutId(): Int = R.layout.activity_language_setting

    override fun initData() {
        // The same label is passed as both the screen name and the class override.
        FirebaseTracker.getInstance().setCurrentScreen(this, "Màn hình thiết lập ngôn ngữ", "Màn hình thiết lập ngôn ngữ")
    }

    override fun initView() {
        tvTitle?.setText(R.string.change_language_label_language_setting)
        // The back button is disabled for a second to ignore repeated taps
        ivBack?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                // The event is logged before leaving, inside the try, so a failure in either step
                // is only printed.
                FirebaseTracker.getInstance().logEvent("LANGUAGE_Quay lai", Bundle())
                onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }
    }

    /**
     * override from BaseRecyclerActivity
     **/
    override fun getLoaderId(): Int = LANGUAGE_SETTING_LOADER_ID

    override fun hasFixedSize(): Boolean = true

    /**
     * No diff callback is supplied; rows are refreshed through clearData and setData in
     * displayListLangugeSetting.
     */
    override fun getDiffCallback(): DiffCallback? = null

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    override fun getRecyclerViewId(): Int = R.id.rcvData

    override fun getOnItemClickListener(): OnItemClickListener = OnItemClickListener { view, item, position ->
        view?.disableClickTemporarily()
        FirebaseTracker.getInstance().logEvent("LANGUAGE_Chon ngon ngu", Bundle())
        var supportLanguage = (item as? Language)
        // OTHER marks the synthetic entry added in displayListLangugeSetting, which opens a
        // contact dialog rather than changing the language. A null or non-Language item falls to
        // the else branch and reaches the confirm dialog as null.
        if (supportLanguage?.eLanguageType == LanguageCode.OTHER)
            showOtherLanguageDialog()
        else
            showChangeLanguageDialog(item as? Language)
    }

    override fun getViewHolderFactory(): ViewHolderFactory = ViewHolderFactory { parent, viewType ->
        return@ViewHolderFactory if (viewType == LanguageViewTypes.otherType)
            OtherLanguageViewHolder.create(parent)
        else
            LanguageViewHolder.create(parent)

    }

    /**
     * Binding and long click do nothing here; both listeners are non-null empty lambdas.
     */
    override fun getOnItemBindListener(): OnItemBindListener = OnItemBindListener { holder, item, position -> }

    override fun getOnItemLongClickListener(): OnItemLongClickListener? = OnItemLongClickListener { view, item, position -> }

    override fun getTypeFactory(): TypeFactory = TypeFactory { item ->
        var supportLanguage = (item as? Language)
        // OTHER entries map to otherType, and everything else, including items that are not a
        // Language, maps to itemType.
        val itemType =
            if (supportLanguage?.eLanguageType == LanguageCode.OTHER)
                LanguageViewTypes.otherType
            else
                LanguageViewTypes.itemType
        return@TypeFactory itemType
    }

    /**
     * override  from vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting.ILanguageSettingContract.IView
     * **/
    override fun displayListLangugeSetting(list: MutableList<Language>) {
        // The other-language entry is appended only when the loaded list is shorter than the
        // supported list. For example, with 5 supported and 3 loaded it is added, while with 5
        // loaded it is not. The list passed in is itself mutated.
        if (list.size < LanguageHandler.getInstance().getSupportedLanguages().size)
            list.add(Language(
                getString(R.string.text_other_language), "", LanguageCode.OTHER, LanguageHandler.getOtherCode(), R.drawable.ic_language))

        // Clearing first means a repeated call shows only the new list.
        clearData()
        setData(list)
    }

    override fun startSplashActivity() {
        val intent = intentFor<SplashActivity>()
        // NEW_TASK together with CLEAR_TASK finishes the activities in the existing task, so the
        // splash screen starts fresh and back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun createPresenter(): ILanguageSettingContract.IPresenter {
        return LanguageSettingPresenter(LanguageSettingModel())
    }

    override fun onPresenterLoaded(loader: Loader<ILanguageSettingContract.IPresenter>, presenter: ILanguageSettingContract.IPresenter?) {
        // This call triggers the load once the loader delivers the presenter, and it uses the
        // activity's presenter property rather than the parameter.
        this.presenter?.onLoadLanguageSetting()
    }

    override fun getView(): ILanguageSettingContract.IView {
        return this
    }

    private fun showChangeLanguageDialog(language: Language?) {
        val msg = String.format(getString(R.string.change_language_msg_confirm_select_language), language?.displayName)
        val title = getString(R.string.change_language_label_language_setting)
        val dialog = ConfirmDialog(msg, title, object : OnDialogButtonClickListener {
            override fun onNegativeClickListener(dialog: DialogFragment) {
                dialog.dismiss()
            }

            override fun onPositiveClickListener(dialog: DialogFragment) {
                // The dialog is dismissed before the presenter receives the chosen language.
                dialog.dismiss()
                presenter?.changeLanguage(language as Language)
            }

        })
        dialog.show(supportFragmentManager, "")
    }

    private fun showOtherLanguageDialog() {
        val dialog = SupportContactDialog()
        dialog.show(supportFragmentManager, "")
    }

    companion object {
        /**
         * getLoaderId returns this id to identify this screen's presenter loader.
         */
        const val LANGUAGE_SETTING_LOADER_ID = 1010
    }
}
