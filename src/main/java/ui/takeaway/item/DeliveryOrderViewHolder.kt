/*
 * Binds a delivery order row, with the order number as title, the remainOrderDate text in the
 * waiting-time view and a status icon chosen by change type. Unlike the general row, no timer
 * runs, so the waiting-time text changes only when bind is called again.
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
import app.resources.ViewIds
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.orderpreview.touchhelper.ItemTouchHelperViewHolder

class DeliveryOrderViewHolder(val rootView: View?)
    : ClassicalOrderViewHolder(rootView), ItemTouchHelperViewHolder {

    companion object {

        fun create(context: Context?, parent: ViewGroup): DeliveryOrderViewHolder {
            val view = LayoutInflater.from(context).inflate(
                LayoutRes2.item_delivery_order_classical_horizontal,
                parent, false
            )
            return DeliveryOrderViewHolder(view)
        }

    }

    /**
     * Caches child views by id after their first successful lookup under rootView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun bind(o: Any?) {
        super.bind(o)
        // Values that are not an OrderItem get only the base class binding.
        if(o is OrderItem){
            (findChildView(ViewIds.tvTableOrOrderNo) as TextView).text = o.orderNo
            (findChildView(ViewIds.tvWaitingTime) as TextView).text = o.remainOrderDate
            // NORMAL hides the icon and NEW shows the new drawable. Any other change type shows
            // the changed drawable.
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
        // A null lookup is not cached, so the cast at each call site fails when the layout lacks
        // the id.
        return viewCache[id] ?: rootView?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }



    override fun onItemClear() {

    }

    override fun onItemSelected() {

    }

}
