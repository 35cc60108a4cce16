/*
 * Shows a popup listing the supported languages and applies the locale of the language the user
 * taps. The constructor builds the adapter, then the popup that attaches it, then starts loading
 * the languages on an IO thread and fills the list on the main thread. Dismissing the popup
 * disposes that loading subscription. A tap applies the locale, dismisses the popup and then tells
 * the listener which language was chosen.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.popup.language

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.ui.language.LanguageViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import app.util.getScreenHeight
import app.util.nullToEmpty

class LanguagePopup(
    private val activity: Activity,
    private val anchorView: View,
    listener: IItemOptionPopupListener,
) {

    private var listener: IItemOptionPopupListener? = listener
    private var popupWindow: PopupWindow? = null
    private lateinit var mLanguageAdapter: OnlyAdapter
    private lateinit var mLoadLanguageDisposable: Disposable

    fun interface IItemOptionPopupListener {
        fun onLanguageSelected(language: Language)
    }

    /**
     * Order matters: setupPopup reads mLanguageAdapter, so createAdapter must run first. Any
     * exception is only logged, which can leave the popup partly built.
     */
    init {
        try {
            createAdapter()
            setupPopup()
            subscribeLanguages()
        } catch (e: Exception) {
            SystemUtils.logException(e)
        }
    }

    private fun createAdapter() {
        mLanguageAdapter = OnlyAdapter.builder()
            .viewHolderFactory { parent, _ -> onCreateViewHolder(parent) }
            .onItemClick { view, data, _ -> onLanguageItemClick(view, data) }
            .build()
    }

    private fun setupPopup() {
        val inflater = LayoutInflater.from(activity)
        val popup = inflater.inflate(R.layout.popup_language_list, null)
        // The popup is sized to its content, and the true argument makes it focusable.
        popupWindow = PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .apply {
                isOutsideTouchable = true
            }

        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_conner_shadow))
        popupWindow?.setOnDismissListener {
            releaseDisposable()
        }

        // The same RecyclerView is looked up twice, once for the layout manager and once for the
        // adapter.
        popup.findViewById<RecyclerView>(R.id.rvLanguageSupport)
            .layoutManager = LinearLayoutManager(activity)
        popup.findViewById<RecyclerView>(R.id.rvLanguageSupport)
            .adapter = mLanguageAdapter
    }

    private fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        return LanguageViewHolder.create(parent)
    }

    /**
     * Items that are not a Language are ignored. The locale is applied before dismissing, and
     * dismissing also disposes the load subscription. The listener is called last.
     */
    private fun onLanguageItemClick(view: View?, data: Any?) {
        if (data is Language) {
            LanguageHandler.getInstance().applyLocale(activity, data.languageCode.nullToEmpty())
            LanguageHandler.getInstance().wrapContext(activity)

            popupWindow?.dismiss()
            listener?.onLanguageSelected(data)
        }
    }

    private fun subscribeLanguages() {
        val fetchObservableLanguages = Observable.fromCallable { loadLanguages() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The list comes from the IO thread and reaches dispatchResult on the main thread. The
        // disposable is kept so that dismissing can cancel a load that has not finished.
        mLoadLanguageDisposable = fetchObservableLanguages.subscribe(::dispatchResult)
    }

    private fun loadLanguages(): MutableList<Language> {
        return LanguageHandler.getInstance().getSupportedLanguages()
    }

    private fun dispatchResult(languages: MutableList<Language>) {
        mLanguageAdapter.setItems(languages)
    }

    private fun releaseDisposable() {
        mLoadLanguageDisposable.dispose()
    }

    /**
     * Gravity.BOTTOM measures y upward from the bottom of the screen. With a screen height of 1920
     * and anchorView.bottom at 1800, y is 120, so the popup's bottom edge sits at the anchor's
     * bottom edge.
     */
    fun show() {
        // Tính toán vị trí hiển thị popup ngay bên trên view
        popupWindow?.showAtLocation(
            anchorView,
            Gravity.BOTTOM,
            0,
            activity.getScreenHeight() - anchorView.bottom
        )
    }
}
