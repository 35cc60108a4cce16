/*
 * Runnable that turns the wrapped view back on when it is executed.
 */
package orderitem.detail

import android.view.View

class EnableOnClickRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
