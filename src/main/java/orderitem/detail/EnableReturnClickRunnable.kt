/*
 * Runnable that re-enables the wrapped view when it runs, ending a click lockout.
 */
package orderitem.detail

import android.view.View

class EnableReturnClickRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
