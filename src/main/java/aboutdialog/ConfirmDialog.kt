/*
 * Shows a title and message in a confirm layout and forwards taps on the accept and cancel buttons
 * to an optional listener, passing the dialog itself. Each button disables itself while its
 * callback runs and is enabled again 1000 ms later. The dialog is half the screen width.
 */
package aboutdialog

import android.view.View
import android.widget.TextView
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.ui.base.BaseDialogFragment
import app.util.disableClickTemporarily
import app.util.getScreenWidth
import kotlin.math.roundToInt
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener

class ConfirmDialog(
    message: String = "",
    titleDialog : String = "",
    private val onClickListener: OnDialogButtonClickListener? = null
) : BaseDialogFragment() {

    /**
     * Copied from the constructor arguments and read only by initView; they default to empty text.
     */
    private val message: String = message
    private val title : String = titleDialog

    override val closesWhenRecreated = true

    override fun initView() {
        view?.findViewById<TextView?>(ViewIds.tvMessage)?.text = message
        view?.findViewById<TextView?>(ViewIds.tvTitle)?.text = title
        // The button is disabled before the callback so repeated taps are ignored. An exception
        // from the callback is printed and does not stop the re-enable, which is always posted
        // 1000 ms later.
        view?.findViewById<TextView?>(ViewIds.btnAccept)?.setOnClickListener {
            it.isEnabled = false
            try {
                it.disableClickTemporarily()
                onClickListener?.onPositiveClickListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000)
        }
        // Same guard as the accept button, but it calls the negative callback.
        view?.findViewById<TextView?>(ViewIds.btnCancel)?.setOnClickListener {
            it.isEnabled = false
            try {
                it.disableClickTemporarily()
                onClickListener?.onNegativeClickListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000)
        }
    }

    override fun initData() = Unit

    override fun bindViews(rootView: View) = Unit

    override fun getLayoutId(): Int = LayoutRes2.dialog_confirm

    /**
     * For example, a 1080 px screen gives 540. With no activity the fallback of 400 gives 200.
     */
    override fun getDialogWidth(): Int {
        return (0.5 * (this.getActivity()?.getScreenWidth() ?: 400)).roundToInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
