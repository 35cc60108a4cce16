/*
 * Repeating task for a Handler: each run calls the listener, if any, then reposts itself sixty
 * seconds later, so once posted it ticks every minute until cancel removes the pending post. If
 * the listener throws, the repost is skipped and ticking stops.
 */
package order.display

import android.os.Handler
import android.util.Log
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.TimerTaskListener
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TimerTaskRunnable constructor(
    private var handler: Handler,
    private val listener: TimerTaskListener?
) : Runnable {
    fun cancel() {
        try {
            Log.d("KDS-LOG", "TimerTaskRunnable removeCallbacks ${this}")
            handler.removeCallbacks(this)

        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

    override fun run() {
        try {
            listener?.run()
            handler.postDelayed(this, 60 * 1000)
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

}
