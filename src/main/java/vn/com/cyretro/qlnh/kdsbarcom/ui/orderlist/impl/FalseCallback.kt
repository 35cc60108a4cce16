/*
 * Adapts a boolean callback into a no-argument function that always reports false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

class FalseCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke(false)
    }
}
