/*
 * Shows an update description in a fixed-width dialog that cannot be canceled, whose OK button
 * calls install on the callback and then closes it. The init block copies the constructor's
 * description and callback into fields; onCreateView removes the window title, inflates the layout
 * and calls bindViews, which formats the description into a string resource and wires the button.
 * onStart then sets the window size. Neither value is saved, so onCreate closes a recreated
 * dialog.
 */
package aboutdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.resources.DimenRes
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.IUpdateDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class UpdateDialog(description: String? = null, updateCallback: IUpdateDialog? = null) :
    DialogFragment() {
    /**
     * Filled by the init block from the constructor; stays null if none was given.
     */
    private var description: String? = null
    private var updateCallback: IUpdateDialog? = null
    /**
     * install runs before dismiss, so if install throws, the exception is handled and the dialog
     * stays open.
     */
    private val clickListener = View.OnClickListener {
        try {
            updateCallback?.install()
            dismiss()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The constructor values are not saved, so a dialog that the system recreates closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private fun bindViews(view: View) {
        try {
            val tvOk = view.findViewById<TextView>(ViewIds.tvOk)
            val tvDescription = view.findViewById<TextView>(ViewIds.tvDescription)
            tvOk.setOnClickListener(clickListener)
            // this.description is the value formatted; the local of the same name receives the
            // result.
            val description = String.format(getString(StringResources.update_description), this.description)
            tvDescription.text = description
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before content is added, so it happens here before
        // inflation; the !! throw if no dialog exists.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        val view: View = layoutInflater.inflate(LayoutRes2.dialog_live_update, container, false)
        try {
            bindViews(view)
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        try {
            // Width comes from a dimension resource and height wraps the content.
            if (dialog != null) if (dialog!!.window != null)
                dialog!!.window!!.setLayout(
                    this.getResources().getDimensionPixelOffset(DimenRes.update_dialog_width_dialog),
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
        // Applied on every start, so back presses cannot close the dialog.
        this.setCancelable(false)
    }

    /**
     * Runs after the field initializers above, which first set both fields to null, so these
     * assignments are what keep the constructor values.
     */
    init {
        try {
            this.updateCallback = updateCallback
            this.description = description
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }
}
