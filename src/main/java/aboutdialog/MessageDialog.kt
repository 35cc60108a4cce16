/*
 * Shows a title and a message with one accept button that closes the dialog. newInstance stores
 * both strings under argMessageKey and argTitleKey, and initView reads them back by the same keys.
 * The dialog cannot be canceled, so the button is the only way this code closes it.
 */
package aboutdialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.base.BaseDialogFragment
import kotlin.math.roundToInt
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.util.getScreenWidth

class MessageDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int =
        LayoutRes2.dialog_message

    override fun bindViews(rootView: View) {}

    override fun getDialogWidth(): Int =
        ((activity?.getScreenWidth() ?: 400) * 0.5).roundToInt()

    override fun initView() {
        // Back presses and outside taps do not close it.
        isCancelable = false
        arguments?.let {
            // The "" default covers a missing key, and the check below turns a missing or empty
            // title into the app name.
            var title = it.getString(argTitleKey, "")
            // No default here: a missing message sets null text, which a TextView shows as empty.
            val message = it.getString(argMessageKey)
            if (title.isNullOrEmpty()) {
                title = getString(StringResources.app_name)
            }
            view?.findViewById<TextView?>(ViewIds.tvTitle)?.text = title
            view?.findViewById<TextView?>(ViewIds.tvMessage)?.text = message
        }
        val btnAccept: View? = view?.findViewById<Button?>(ViewIds.btnAccept)
        btnAccept?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Disabled first so a quick second tap cannot call dismiss again; it is re-enabled
                // after 1000 ms.
                v.isEnabled = false
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Block repeated clicks for one second
                v.postDelayed(Runnable { v.isEnabled = true }, 1000)
            }
        })
    }

    override fun initData() {
    }

    companion object {
        /**
         * Shared by newInstance and initView so writer and reader use the same keys.
         */
        val argMessageKey = "MESSAGE"
        val argTitleKey = "TITLE"
        fun newInstance(message: String, title: String): MessageDialog {
            val arg = Bundle()
            arg.putString(MessageDialog.argMessageKey, message)
            arg.putString(MessageDialog.argTitleKey, title)
            val fragment = MessageDialog()
            fragment.arguments = arg
            return fragment
        }

    }
}
