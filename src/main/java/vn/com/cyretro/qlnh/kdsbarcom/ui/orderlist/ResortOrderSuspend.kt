/*
 * Renumbers sortOrder by position in both the fragment's orderItems and the adapter's items. Then
 * it refreshes the adapter on the main thread.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

/**
 * Re-assign sortOrder for all current orders and notify the adapter on Dispatchers.Main.
 */
suspend fun resortOrder(fragment: OrderListFragment) {
    Logger2.tag("KDS-Log").d("Thread: ${Thread.currentThread().name}")
    // The renumbering runs on the caller's dispatcher; only the notify switches to Main.
    fragment.orderItems.forEachIndexed { index, order ->
        order.sortOrder = index
    }
    fragment.adapter?.getItems()?.forEachIndexed { index, item ->
        (item as? OrderItem)?.sortOrder = index
    }
    Logger2.tag("KDS-Log").d("End remark sort order.")

    withContext(Dispatchers.Main) {
        fragment.adapter?.notifyDataSetChanged()
        Logger2.tag("KDS-Log").d("notifyDataSetChanged() called")
    }
}
