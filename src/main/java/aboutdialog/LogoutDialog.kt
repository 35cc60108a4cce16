/*
 * Shows a logout confirmation with accept and cancel buttons and forwards each press to the
 * listener given to the constructor, passing the dialog itself so the listener can act on it.
 */
package aboutdialog

import android.view.View
import android.widget.TextView
import app.ui.base.BaseDialogFragment
import kotlin.math.roundToInt
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.util.getScreenWidth
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener

class LogoutDialog(onClick: OnDialogButtonClickListener? = null) : BaseDialogFragment(),
    View.OnClickListener {
    /**
     * Comes only from the constructor, not from arguments.
     */
    private var buttonListener: OnDialogButtonClickListener? = onClick

    /**
     * Set to true because the constructor listener would be absent in a recreated instance.
     */
    override val closesWhenRecreated = true

    override fun getLayoutId(): Int =
        LayoutRes2.dialog_logout

    override fun bindViews(rootView: View) {}

    override fun getDialogWidth(): Int =
        ((activity?.getScreenWidth() ?: 400) * 0.5).roundToInt()

    override fun onClick(view: View?) {
        // This code never dismisses; closing is left to the listener, and with no listener both
        // buttons do nothing.
        when (view?.id) {
            ViewIds.btnAccept -> buttonListener?.onPositiveClickListener(this)
            ViewIds.btnCancel -> buttonListener?.onNegativeClickListener(this)
        }

    }

    override fun initView() {
        requireView().findViewById<TextView>(ViewIds.btnAccept).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.btnCancel).setOnClickListener(this)

    }

    override fun initData() {
    }


}
