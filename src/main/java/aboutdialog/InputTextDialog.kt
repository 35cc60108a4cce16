/*
 * Shows a titled prompt with an optional message and an editable text field, and hands the field's
 * text to a callback when the accept button is pressed. newInstance packs four strings into the
 * fragment arguments under fixed keys, and initView reads them back by the same keys, so the keys
 * must match in both places. The callback is a plain field set by the caller.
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
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.ICallBackInputTextDialog

class InputTextDialog : BaseDialogFragment() {
    /**
     * Not kept in the arguments, so a recreated instance has none; when null, accept only
     * dismisses the dialog.
     */
    var callback: ICallBackInputTextDialog? = null

    override fun getLayoutId(): Int =
        LayoutRes2.dialog_input_text

    override fun bindViews(rootView: View) {}

    /**
     * Half the activity's screen width, rounded; with no activity it falls back to 400, giving
     * 200.
     */
    override fun getDialogWidth(): Int =
        ((activity?.getScreenWidth() ?: 400) * 0.5).roundToInt()

    override fun initView() {
        arguments?.let {
            var title = it.getString("TITLE")
            val message = it.getString("MESSAGE")
            val titleEdt = it.getString("TITLE_EDIT_TEXT")
            val valueEdt = it.getString("VALUE_TEXT", "")
            // A missing or empty title falls back to the app name.
            if (title.isNullOrEmpty()) {
                title = getString(StringResources.app_name)
            }
            view?.findViewById<TextView?>(ViewIds.tvTitle)?.text = title
            view?.findViewById<TextView?>(ViewIds.tvTitleEdit)?.text = titleEdt
            // requireView throws if the view is not created yet, unlike the null-safe view?
            // lookups around it.
            requireView().findViewById<CCEditText>(ViewIds.edtText).setText(valueEdt)
            // A null or empty message hides the message view instead of leaving a blank line.
            if (message.isNullOrEmpty()) {
                view?.findViewById<TextView?>(ViewIds.tvMessage)?.setGone()
            } else {
                view?.findViewById<TextView?>(ViewIds.tvMessage)?.text = message
                view?.findViewById<TextView?>(ViewIds.tvMessage)?.setVisible()
            }
        }
        val btnAccept: View? = view?.findViewById<Button?>(ViewIds.btnAccept)
        btnAccept?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.isEnabled = false
                try {
                    // The text is read after dismiss through view?, so a missing view or field
                    // yields an empty string.
                    dismiss()
                    callback?.let {
                        val value = view?.findViewById<CCEditText?>(ViewIds.edtText)?.text ?: ""
                        it.onAccept(value)
                    }
                } catch (e: Exception) {
                    // Errors from dismiss or the callback are only printed, so the button is still
                    // re-enabled below.
                    e.printStackTrace()
                }
                // Block repeated clicks for one second
                v.postDelayed(Runnable { v.isEnabled = true }, 1000)
            }
        })
        requireView().findViewById<CCEditText>(ViewIds.edtText).setUseClearTextButton(true)
    }

    override fun initData() {
    }

    companion object {
        /**
         * value prefills the edit field; an empty title makes initView show the app name.
         */
        fun newInstance(title: String, message: String, titleEditText: String, value: String): InputTextDialog {
            val arg = Bundle()
            arg.putString("TITLE", title)
            arg.putString("MESSAGE", message)
            arg.putString("TITLE_EDIT_TEXT", titleEditText)
            arg.putString("VALUE_TEXT", value)
            val fragment = InputTextDialog()
            fragment.arguments = arg
            return fragment
        }
    }
}
