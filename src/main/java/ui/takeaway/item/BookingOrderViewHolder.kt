/*
 * Binds a booking order row. After the base class binds, an OrderItem with a non-empty booking ID
 * gets a title, its booking time text and a status icon in the inflated horizontal layout. Child
 * views are looked up through findChildView, which fills a per-holder cache, so each id that is
 * found is searched in the view tree only once.
 */
package ui.takeaway.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.ItemChangeType
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.util.setGone
import app.util.setVisible
import app.util.toDisplayText
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.orderpreview.touchhelper.ItemTouchHelperViewHolder

//"Đơn đặt"

class BookingOrderViewHolder(val rootView: View?) : ClassicalOrderViewHolder(rootView), ItemTouchHelperViewHolder {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {

        fun create(context: Context?, parent: ViewGroup): BookingOrderViewHolder {
            val view = LayoutInflater.from(context).inflate(
                LayoutRes2.item_booking_order_classical_horizontal,
                parent, false
            )
            return BookingOrderViewHolder(view)
        }

    }

    override fun bind(o: Any?) {
        super.bind(o)
        // Values that are not an OrderItem, and items with a null or empty booking ID, get only
        // the base class binding.
        if(o is OrderItem && !o.bookingID.isNullOrEmpty()){
            // Tên đơn hàng
            (findChildView(ViewIds.tvTableOrOrderNo) as TextView).text = if(!o.tableName.isNullOrEmpty()){
                // A non-empty table name is put into the table label format string. Without one,
                // the fixed booking label is shown instead of an order number.
                val strTable = App.applicationContext().getString(StringResources.order_list_label_table_any)
                String.format(strTable, o.tableName.toDisplayText())
            }else{
                val strBooking = App.applicationContext().getString(StringResources.order_list_label_booking)
                strBooking
            }
            // Thời gian đặt
            (findChildView(ViewIds.tvBookingTime) as TextView).text = o.remainOrderDate
            // The status icon is hidden for NORMAL and shows the new drawable for NEW. Every other
            // change type shows the changed drawable.
            when (o.eDataChangedType) {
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
        }
    }

    /**
     * Lấy view
     */
    fun findChildView(id: Int): View? {
        // A cached view is returned directly. Otherwise the lookup result is cached only when it
        // is non-null, so an id missing from the layout is searched again on each call, and the
        // casts at the call sites then fail.
        return viewCache[id] ?: rootView?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }



    override fun onItemClear() {

    }

    override fun onItemSelected() {

    }

}
