/*
 * A Runnable that sets the held view's isEnabled back to true each time it runs.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import android.view.View

class EnableViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
