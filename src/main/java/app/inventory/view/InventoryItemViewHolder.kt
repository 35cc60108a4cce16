/*
 * Row view holder for one inventory item. inflate2 builds it from the item layout, and bind writes
 * the item name in black or red depending on the out-of-stock flag. Child views are looked up by
 * id once and then kept in a cache on each holder.
 */
package app.inventory.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.ColorRes2
import app.resources.LayoutRes2
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import androidx.core.content.ContextCompat

class InventoryItemViewHolder(val containerView: View?) : BaseViewHolder(containerView) {

    private val viewCache: MutableMap<Int,View?> = mutableMapOf()

    override fun bind(item: Any?) {
        super.bind(item)
        // Null items and items that are not InventoryItem are left untouched after the base bind.
        if(item != null && item is InventoryItem) {
            (findCachedView(ViewIds.tvItemName) as TextView?)?.apply {
                text = item.inventoryItemName
            }

            // Only an explicit false gives black, and any other flag value takes the red branch.
            if(item.isOutOfStock == false) {
                (findCachedView(ViewIds.tvItemName) as TextView).setTextColor(
                    ContextCompat.getColor(
                        App.app,
                        ColorRes2.color_black_main
                    )
                )
            }
            else {
                (findCachedView(ViewIds.tvItemName) as TextView).setTextColor(
                    ContextCompat.getColor(
                        App.app,
                        ColorRes2.color_red
                    )
                )
            }
        }
    }

    companion object {
        fun inflate2(parent: ViewGroup): InventoryItemViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            // The parent supplies layout params, and passing false leaves attaching the view to
            // the caller.
            val view =
                inflater.inflate(LayoutRes2.view_item_inventory_item_notify, parent, false)

            return InventoryItemViewHolder(view)
        }
    }

    /** Finds a view inside the container view; found views are cached by id */
    fun findCachedView(viewId: Int): View? {
        // A cache hit returns the stored view. On a miss it searches containerView and caches only
        // non-null results, so a missing id is searched again on each call.
        return (viewCache[viewId] ?: containerView?.findViewById<View>(viewId)?.also { viewCache[viewId] = it })
    }
}
