/*
 * Binds a cancelled order row. The title shows the formatted table name or, without one, the order
 * number, and the status icon appears only for items whose change type is CANCELED. Child views
 * come from a per-holder cache that is filled on first lookup.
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

//"Đơn hủy"
class CancelledOrderViewHolder(val rootView: View?)
    : ClassicalOrderViewHolder(rootView), ItemTouchHelperViewHolder {

    companion object {

        fun create(context: Context?, parent: ViewGroup): CancelledOrderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                LayoutRes2.item_cancelled_order_classical_horizontal,
                parent, false
            )

            return CancelledOrderViewHolder(view)
        }

    }

    /**
     * This is declared above the init block because Kotlin runs property initializers and init
     * blocks in source order, so the cache must exist before init calls findChildView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The title view is marked selected once at construction rather than on each bind.
     */
    init {
        (findChildView(ViewIds.tvTableOrOrderNo) as TextView).isSelected = true
    }

    override fun bind(o: Any?) {
        super.bind(o)
        if(o is OrderItem){
            // Tên đơn hàng
            (findChildView(ViewIds.tvTableOrOrderNo) as TextView).text = if(!o.tableName.isNullOrEmpty()){
                val strTable = App.applicationContext().getString(StringResources.order_list_label_table_any)
                String.format(strTable, o.tableName.toDisplayText())
            }else{
                o.orderNo
            }
            // Only CANCELED shows an icon, and it reuses the changed drawable. NEW, NORMAL and any
            // other type hide it.
            if(o.eDataChangedType == ItemChangeType.CANCELED){
                (findChildView(ViewIds.ivStatus) as AppCompatImageView).apply {
                    setVisible()
                    setImageResource(DrawableRes2.ic_changed)
                }
            }else{
                (findChildView(ViewIds.ivStatus) as AppCompatImageView).setGone()
            }
        }
    }

    /**
     * Lấy view
     */
    fun findChildView(id: Int): View? {
        // Returns the cached view when present. A null lookup is not stored, so a missing id is
        // searched again on every call.
        return viewCache[id] ?: rootView?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun onItemClear() {

    }

    override fun onItemSelected() {

    }

}
