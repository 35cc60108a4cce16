/*
 * Contract for building an order-card view holder from a parent, a shared wait-time handler, a
 * width and display flags; closable and highlighted default to false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.os.Handler
import android.view.ViewGroup
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter

interface OrderCardVHFactory {
    fun create(
        adapter: OnlyAdapter?,
        parent: ViewGroup,
        position: Int,
        waitingTimeHandler: Handler,
        width: Double,
        isExpand: Boolean,
        isClosable: Boolean = false,
        highlighted: Boolean = false
    ): BaseOrderItemViewHolder<*>
}
