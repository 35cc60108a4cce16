/*
 * Inflates one detail row and fills it from a QuantityInventoryItemFromKitchenDetail, passing
 * numbers through formatGrouped and strings through nullToEmpty, then striping the background
 * white or gray by position. Each view comes from getViewById, which searches the item view for an
 * id once and serves later binds of the same recycled holder from viewCache. Data of any other
 * type leaves the row untouched.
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

import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchenDetail

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class InventoryDetailViewHolder(@JvmField val containerView: View?) : BaseViewHolder(containerView) {

    /**
     * Maps view id to child view and is never cleared, which stays valid because containerView is
     * fixed for the holder's life.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to parent.
        fun create(parent: ViewGroup): InventoryDetailViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(
                    LayoutRes2.view_item_quantity_process_return_detail,
                    parent,
                    false
                )
            return InventoryDetailViewHolder(view)
        }
    }


    override fun bind(data: Any?) {
        super.bind(data)
        // The casts to TextView are non-null, so a missing id throws here and the catch ends the
        // bind, leaving later fields with whatever text they had.
        try {
            if (data is QuantityInventoryItemFromKitchenDetail) {
                (getViewById(ViewIds.tvOrder) as TextView).text =
                    data.orderNo.nullToEmpty()
                (getViewById(ViewIds.tvQuantity) as TextView).text =
                    data.quantity.formatGrouped()
                (getViewById(ViewIds.tvQuantityCancel) as TextView).text =
                    data.quantityCancel.formatGrouped()
                (getViewById(ViewIds.tvVallaBex) as TextView).text =
                    data.vallaBex.formatGrouped()
                (getViewById(ViewIds.tvTotal) as TextView).text =
                    data.totalQuantityCancel.formatGrouped()
                (getViewById(ViewIds.tvRealityQuantity) as TextView).text =
                    data.realityQuantity.formatGrouped()
                (getViewById(ViewIds.tvServe) as TextView).text =
                    data.waiterEmployeeName.nullToEmpty()
                (getViewById(ViewIds.tvCashier) as TextView).text =
                    data.casherName.nullToEmpty()
                (getViewById(ViewIds.tvVallaBexSAInvoice) as TextView).text =
                    data.vallaBexSAInvoice.formatGrouped()

                // Both branches set a color so a recycled row does not keep its previous stripe;
                // positions 0 and 2 get white, 1 and 3 gray, and a negative position leaves a
                // nonzero remainder and so gray.
                if (adapterPosition % 2 == 0)
                    (getViewById(ViewIds.layout_root_detail) as LinearLayout).setBackgroundColor(
                        ContextCompat.getColor(
                            getItemView()!!.context,
                            ColorRes2.color_white
                        )
                    )
                else
                    (getViewById(ViewIds.layout_root_detail) as LinearLayout).setBackgroundColor(
                        ContextCompat.getColor(
                            getItemView()!!.context,
                            ColorRes2.color_gray
                        )
                    )
            }
        } catch (ex: Exception) {
            // Any Exception from the steps above ends bind here instead of reaching the caller.
            SystemUtils.handleException(ex)
        }
    }

    // Finds a child view once and keeps it in the cache by id.
    fun getViewById(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            // With no item view or no match, null is returned and nothing is cached, so the next
            // call searches again.
            view = getItemView()?.findViewById<View>(id) ?: return null
            cache[id] = view
        }
        return view
    }

    fun getItemView(): View? = containerView

}
