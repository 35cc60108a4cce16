/*
 * Shows the tutorial layout and passes the dialog to a caller-supplied start callback when its
 * Start button is tapped. setOnStartCallback returns the same dialog so calls can be chained.
 */
package aboutdialog

import android.view.View
import android.widget.TextView
import app.ui.base.BaseDialogFragment
import vn.com.cyretro.qlnh.kdsbarcom.R

class TutorialDialog : BaseDialogFragment() {

    /**
     * While this stays null, tapping Start does nothing.
     */
    private var startCallback: ((TutorialDialog) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_tutorial
    }

    override fun initView() {
        // The button is disabled for one second to drop repeated taps. A failing callback only has
        // its stack trace printed.
        view?.findViewById<TextView>(R.id.btnStart)?.setOnClickListener { v: View ->
            v.isEnabled = false
            try {
                startCallback?.invoke(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            v.postDelayed({ v.isEnabled = true }, 1000)
        }
    }

    override fun initData() {
        // No-op
    }

    override fun bindViews(rootView: android.view.View) {
        // No-op
    }

    override fun getDialogWidth(): Int = -1

    override fun getDialogHeight(): Int = -1

    fun setOnStartCallback(callback: (TutorialDialog) -> Unit): TutorialDialog {
        startCallback = callback
        return this
    }
}
