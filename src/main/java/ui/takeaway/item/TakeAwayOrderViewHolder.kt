/*
 * Renders one take-away order card in a horizontal list, showing its order number, a status icon
 * picked from the item's change type, and a waiting time with background colours based on minutes
 * since latestSendKitchenBarDate. bind passes the item to the parent holder, draws it, then starts
 * a Timer that redraws the card on the main thread every minute. onViewRecycled stops that timer.
 * The Timer is the only state kept between binds, so each bind cancels the old one before
 * scheduling a new one.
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
import app.resources.ViewIds
import app.util.minutesSince
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.orderpreview.touchhelper.ItemTouchHelperViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import java.util.Timer
import java.util.TimerTask

/**
 * ViewHolder cho Item Order (Horizontal list - Take Away)
 */
class TakeAwayOrderViewHolder(itemView: View?) : ClassicalOrderViewHolder(itemView), ItemTouchHelperViewHolder {
    /**
     * This is replaced on every bind because a cancelled java.util.Timer cannot schedule again.
     * The old one must be cancelled first, or its thread keeps redrawing the previous item.
     */
    private var waitingTimer = Timer()

    companion object {
        fun create(context: Context?, parent: ViewGroup): TakeAwayOrderViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(LayoutRes2.item_take_away_order_classical_horizontal, parent, false)
            val holder = TakeAwayOrderViewHolder(itemView)


            return holder
        }
    }

    private fun bindOrder(item: OrderItem) {
        // số bàn
        val tvTableName = itemView!!.findViewById<TextView>(ViewIds.tvTableOrOrderNo)
        tvTableName.text = item.orderNo

        // NORMAL hides the icon, NEW shows ic_new, and any other change type shows ic_changed.
        when (item.eDataChangedType) {
            ItemChangeType.NORMAL -> {
                itemView!!.findViewById<AppCompatImageView>(ViewIds.ivStatus).setGone()
            }
            ItemChangeType.NEW -> {
                itemView!!.findViewById<AppCompatImageView>(ViewIds.ivStatus).setVisible()
                itemView!!.findViewById<AppCompatImageView>(ViewIds.ivStatus).setImageResource(
                    DrawableRes2.ic_new
                )
            }
            else -> {
                itemView!!.findViewById<AppCompatImageView>(ViewIds.ivStatus).setVisible()
                itemView!!.findViewById<AppCompatImageView>(ViewIds.ivStatus).setImageResource(
                    DrawableRes2.ic_changed
                )
            }
        }
        bindWaitingTime(item)
    }

    private fun bindWaitingTime(item: OrderItem) {
        val elapsedMinutes: Int = item.latestSendKitchenBarDate.minutesSince()

        // Only the second entry (card background) and the third (header background) of the triple
        // from getTimeColors are used here.
        val colors = getTimeColors(elapsedMinutes)
        val colorBg = colors.second
        val colorHeaderBg = colors.third

        itemView!!.findViewById<LinearLayout>(ViewIds.lnRootView).setBackgroundResource(colorBg)
        itemView!!.findViewById<LinearLayout>(ViewIds.lnHeader)
            .setBackgroundResource(colorHeaderBg)

        // For example, 12 elapsed minutes is shown as 12'.
        itemView!!.findViewById<TextView>(ViewIds.tvWaitingTime)
            .text = String.format("%s'", elapsedMinutes)
    }

    override fun bind(c: Any?) {
        super.bind(c)
        if (c is OrderItem) {
            bindOrder(c)
            // Update time every minute
            waitingTimer.cancel()
            waitingTimer = Timer()
            // A delay of 0 runs the task at once and then every 60000 ms. TimerTask runs on the
            // Timer's own thread, so the redraw is posted to the main looper before it touches any
            // views. The task captures c and keeps redrawing that same item until the timer is
            // cancelled.
            waitingTimer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        Log.d("KDS-Log", "Mini Order waittingTimer triggered!!!")
                        Handler(Looper.getMainLooper()).post {
                            bindOrder(c)
                        }
                    } catch (ex: Exception) {
                        AppLogger.w(ex)
                    }
                }
            }, 0L, 60000)


        }
    }

    /**
     * Cancelling here stops further scheduled redraws of the old order once this holder is
     * recycled.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        try {
            waitingTimer.cancel()
        } catch (ex: Exception) {
            AppLogger.w(ex)
        }
    }

    override fun onItemSelected() {
    }

    override fun onItemClear() {
    }
}
