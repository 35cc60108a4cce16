/*
 * Callback with a single run method for a timer task.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder

interface TimerTaskListener {
    fun run()
}
