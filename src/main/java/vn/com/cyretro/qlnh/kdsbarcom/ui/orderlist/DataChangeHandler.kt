package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import android.os.Handler
import android.os.Message

/**
 * Calls the data change listener when a message with what == 1 arrives.
 */
class DataChangeHandler(private val dataChangeListener: () -> Unit) : Handler() {
    /**
     * Messages with any other what value are ignored.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 1) {
            dataChangeListener()
        }
    }

    companion object
}
