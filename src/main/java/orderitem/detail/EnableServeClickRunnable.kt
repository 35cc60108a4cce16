/*
 * Runnable that sets the wrapped view enabled again once it is executed.
 */
package orderitem.detail

import android.view.View

class EnableServeClickRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
