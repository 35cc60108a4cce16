/*
 * Base for dialog fragments. onCreateView removes the dialog's title, lets a touch outside cancel
 * it, inflates getLayoutId and hands the view to bindViews; onViewCreated then runs initView and
 * initData. In onStart the window gets the size from getDialogWidth and getDialogHeight and a
 * common background. Window setup and LanguageHandler wrapping on configuration change are
 * guarded, and any exception goes to SystemUtils.handleException.
 */
package app.ui.base

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import app.resources.DrawableRes2 as DrawableIds
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

abstract class BaseDialogFragment : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int // Ex. R.layout.main_activity

    abstract fun initView()

    abstract fun initData()

    abstract fun bindViews(view: View)

    abstract fun getDialogWidth(): Int

    open fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * True for a dialog that takes its values only through its constructor. They are not saved, so
     * when the system recreates such a dialog, it closes at once.
     */
    protected open val closesWhenRecreated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system recreated the fragment. dismissAllowingStateLoss
        // still commits if state has already been saved, where a plain dismiss would throw.
        if (savedInstanceState != null && closesWhenRecreated) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        try {
            val dialog: Dialog? = dialog
            dialog?.let {
                // Window.requestFeature has to run before the dialog gets its content view, so it
                // is done here, before the inflated view is returned.
                it.window?.requestFeature(Window.FEATURE_NO_TITLE)
                it.setCanceledOnTouchOutside(true)
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }

        // Inflated with attachToRoot false; the fragment adds the returned view itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()

        try {
            val dialog: Dialog? = dialog
            dialog?.let {
                // Runs after super.onStart, where DialogFragment shows the dialog, so this size
                // and background apply to the visible window. Height is WRAP_CONTENT unless
                // getDialogHeight is overridden.
                it.window?.setLayout(getDialogWidth(), getDialogHeight())
                it.window?.setBackgroundDrawableResource(DrawableIds.bg_common_dialog)
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            LanguageHandler.getInstance().wrapContext(requireContext())
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
