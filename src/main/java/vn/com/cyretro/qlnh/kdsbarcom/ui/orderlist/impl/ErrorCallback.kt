/*
 * Adapts an error handler into a string callback: prints the stack trace, then reports a fixed
 * "Error" text.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

class ErrorCallback(private val callback: (String) -> Unit) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        t.printStackTrace()
        callback.invoke("Error")
    }
}
