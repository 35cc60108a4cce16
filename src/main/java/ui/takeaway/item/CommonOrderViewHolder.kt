/*
 * Binds a general order row whose waiting time keeps counting while it is on screen. bind fills
 * the title, status icon and waiting-time colours through bindOrderInfo, then replaces the
 * holder's Timer with a new one that re-runs bindOrderInfo every minute, and unbind cancels that
 * Timer. The Timer task runs on a background thread and posts each refresh to the main looper, so
 * views are only touched there. Child views come from the same per-holder lookup cache as the
 * other rows.
 */
package ui.takeaway.item

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.ItemChangeType
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.util.minutesSince
import app.util.setGone
import app.util.setVisible
import app.util.toDisplayText
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.orderpreview.touchhelper.ItemTouchHelperViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.util.Timer
import java.util.TimerTask

//"Đơn chung"

class CommonOrderViewHolder(val rootView: View?) : ClassicalOrderViewHolder(rootView), ItemTouchHelperViewHolder {

    companion object {

        fun create(context: Context?, parent: ViewGroup): CommonOrderViewHolder {
            val view = LayoutInflater.from(context).inflate(
                LayoutRes2.item_common_order_classical_horizontal,
                parent, false
            )
            return CommonOrderViewHolder(view)
        }

    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Holds the Timer for the currently bound item. It is replaced rather than reused because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private var refreshTimer = Timer()

    override fun bind(c: Any?) {
        super.bind(c)
        if(c is OrderItem){
            (findChildView(ViewIds.tvTableOrOrderNo) as TextView).isSelected = true
            bindOrderInfo(c)
            // Cancelling first stops the task that still refreshes the previously bound item, so a
            // recycled holder does not redraw old data over the new one.
            refreshTimer.cancel()
            refreshTimer = Timer()
            // Refresh the waiting time every minute on the main thread
            refreshTimer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        Log.d("KDS-Log", "Mini Order waittingTimer triggered!!!")
                        // The task captures c, so each refresh re-reads that same OrderItem object
                        // and recomputes the minutes from its send date.
                        Handler(Looper.getMainLooper()).post {
                            bindOrderInfo(c)
                        }
                    }catch (e: Exception){
                        SystemUtils.printStack(e)
                    }
                }

            }, 0L, 60 * 1000L)
        }
    }

    override fun onItemClear() {

    }

    override fun onItemSelected() {

    }


    override fun unbind() {
        super.unbind()
        try {
            // Stops the minute refresh once the holder no longer shows this item.
            refreshTimer.cancel()
        }catch (e: Exception){
            SystemUtils.printStack(e)
        }
    }

    /**
     * Lấy view
     */
    fun findChildView(id: Int): View? {
        return viewCache[id] ?: rootView?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    /**
     * Gán dữ liệu đơn hàng
     */
    private fun bindOrderInfo(item: OrderItem) {
        val tvTableOrOrderNo = findChildView(ViewIds.tvTableOrOrderNo) as TextView
        tvTableOrOrderNo.text = if(!item.tableName.isNullOrEmpty()){
            val strTable = App.applicationContext().getString(StringResources.order_list_label_table_any)
            String.format(strTable, item.tableName.toDisplayText())
        }else{
            item.orderNo
        }
        when (item.eDataChangedType) {
            ItemChangeType.NORMAL ->
                (findChildView(ViewIds.ivStatus) as AppCompatImageView).setGone()
            ItemChangeType.NEW -> {
                (findChildView(ViewIds.ivStatus) as AppCompatImageView).apply {
                    setVisible()
                    setImageResource(DrawableRes2.ic_new)
                }
            }
            else -> {
                (findChildView(ViewIds.ivStatus) as AppCompatImageView).apply{
                    setVisible()
                    setImageResource(DrawableRes2.ic_changed)
                }
            }
        }
        bindWaitingTime(item)
    }

    private fun bindWaitingTime(item: OrderItem) {
        // Minutes since latestSendKitchenBarDate choose the backgrounds through getTimeColors, and
        // the tint colour is not used here. The text shows the number followed by an apostrophe,
        // so 7 minutes gives 7'.
        val waitTime = item.latestSendKitchenBarDate.minutesSince()
        val (_, bgContainer, bgHeader) = getTimeColors(waitTime)
        val lnRootView = findChildView(ViewIds.lnRootView) as LinearLayout
        lnRootView.setBackgroundResource(bgContainer)
        val lnHeader = findChildView(ViewIds.lnHeader) as LinearLayout
        lnHeader.setBackgroundResource(bgHeader)
        val tvWaitingTime = findChildView(ViewIds.tvWaitingTime) as TextView
        tvWaitingTime.text = "${waitTime}'"
    }
}
