/*
 * Inflates the kitchen header row of the inventory list and fills its single label from a
 * TotalInventoryItem's kitchen group. create builds the view without attaching it, bind writes the
 * text, and findView caches child lookups in viewCache so repeated binds skip findViewById.
 */
package app.ui.inventory2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.LayoutRes2 as LayoutRes
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem

// region Constructors
class InventoryHeaderViewHolder(val containerView: View?) :
    BaseViewHolder(containerView) {
    companion object {
        /**
         * Inflates with attachToRoot false so that the list owning the parent attaches the row
         * itself.
         */
        fun create(parent: ViewGroup): InventoryHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.view_item_total_inventory_item_master_header, parent, false)
            return InventoryHeaderViewHolder(view)
        }
    }
    // endregion

    // region Override
    private val viewCache = mutableMapOf<Int, View?>()

    override fun bind(o: Any?) {
        super.bind(o)
        // Any other bound object leaves the label unchanged; for kitchen name Bar and item count 3
        // the label reads Bar (3).
        if (o is TotalInventoryItem) {
            val detailGroupByKitchen = o.detailGroupByKitchen
            findView<TextView>(ViewIds.tvKitchenName).text = String.format(
                "%s (%s)",
                detailGroupByKitchen?.kitchenName.nullToEmpty(),
                detailGroupByKitchen?.itemCount
            )
        }
    }

    // endregion

    // Looks up a child of the container view and caches it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = containerView?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
