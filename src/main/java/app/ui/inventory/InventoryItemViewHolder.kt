/*
 * Inflates one clickable item row and fills it from a QuantityInventoryItemFromKitchen: numbers
 * through formatGrouped, strings through nullToEmpty, and code and name joined on two lines. Views
 * are fetched through getViewById, which caches each lookup in viewCache for later binds of this
 * holder. After filling the row, bind stripes it by layoutPosition and wires a click that hands
 * the bound item to listener. Other data types are ignored, and an Exception in bind goes to
 * SystemUtils.handleException.
 */
package app.ui.inventory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.ColorRes2
import app.resources.LayoutRes2
import app.resources.ViewIds

import app.util.formatGrouped
import app.util.nullToEmpty

import java.util.LinkedHashMap

import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchen

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The listener is fixed per holder, while the data it receives changes with every bind.
 */
class InventoryItemViewHolder(@JvmField val containerView: View?, var listener: ((data: QuantityInventoryItemFromKitchen) -> Unit)) :
    BaseViewHolder(containerView) {
    companion object {
        fun create(
            parent: ViewGroup,
            listener: ((data: QuantityInventoryItemFromKitchen) -> Unit)
        ): InventoryItemViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(
                    LayoutRes2.view_item_quantity_process_return,
                    parent,
                    false
                )
            return InventoryItemViewHolder(view, listener)
        }
    }

    /**
     * Cache from view id to child view; entries are never removed, which holds because
     * containerView never changes.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun bind(data: Any?) {
        super.bind(data)
        try {
            // Non-null casts mean a missing view throws and skips the rest of the bind, including
            // the stripe and the click handler.
            if (data is QuantityInventoryItemFromKitchen) {
                (getViewById(ViewIds.tvUnit) as TextView).text =
                    data.unitName.nullToEmpty()
                (getViewById(ViewIds.tvQuantity) as TextView).text =
                    data.quantity.formatGrouped()
                (getViewById(ViewIds.tvQuantityCancel) as TextView).text =
                    data.quantityCancel.formatGrouped()
                (getViewById(ViewIds.tvVallaBex) as TextView).text =
                    data.vallaBex.formatGrouped()
                (getViewById(ViewIds.tvTotalQuantityCancel) as TextView).text =
                    data.totalQuantityCancel.formatGrouped()
                (getViewById(ViewIds.tvVallaBexSAInvoice) as TextView).text =
                    data.vallaBexSAInvoice.formatGrouped()
                (getViewById(ViewIds.tvRealityQuantity) as TextView).text =
                    data.realityQuantity.formatGrouped()
                (getViewById(ViewIds.tvNameDish) as TextView).text =
                    String.format("%s\n%s", data.inventoryItemCode.nullToEmpty(), data.inventoryItemName.nullToEmpty())

                // Tests layoutPosition for odd rather than adapterPosition for even, with the same
                // result: 0 and 2 white, 1 and 3 gray; a negative position leaves a nonzero
                // remainder and gets gray.
                if (layoutPosition % 2 != 0)
                    (getViewById(ViewIds.layoutRoot) as LinearLayout).setBackgroundColor(
                        ContextCompat.getColor(
                            getItemView()!!.context,
                            ColorRes2.color_gray
                        )
                    )
                else
                    (getViewById(ViewIds.layoutRoot) as LinearLayout).setBackgroundColor(
                        ContextCompat.getColor(
                            getItemView()!!.context,
                            ColorRes2.color_white
                        )
                    )

                (getViewById(ViewIds.layoutRoot) as LinearLayout).setOnClickListener {
                    // Runs on click, after bind has returned and outside its try, so it needs its
                    // own catch; each bind replaces the handler, so the item passed is the one
                    // bound last.
                    try {
                        listener.invoke(data)
                    } catch (ex: Exception) {
                        SystemUtils.handleException(ex)
                    }
                }
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    // Finds a child view once and keeps it in the cache by id.
    fun getViewById(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            // No item view or no match returns null and caches nothing, so a later call tries
            // again.
            view = getItemView()?.findViewById<View>(id) ?: return null
            cache[id] = view
        }
        return view
    }

    fun getItemView(): View? = containerView
}
