/*
 * Binds a TotalInventoryItemDetail to a list row, showing its grouped total and its description.
 * The Factory inflates the row layout without attaching it to the parent, leaving that to the
 * list.
 */
package app.inventory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.util.formatGrouped
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.view_item_total_inventory_item_detail_header.*
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

class InventoryDetailViewHolder(override val containerView: View?) : BaseViewHolder(containerView), LayoutContainer {

    override fun bind(data: Any?) {
        super.bind(data)
        // Data that is not a TotalInventoryItemDetail, including null, leaves both text views
        // unchanged.
        when (data) {
            is TotalInventoryItemDetail -> {
                tvQuantity.text = data.total.formatGrouped()
                tvItemAddition.text = data.description
            }
        }

    }

    companion object Factory {
        fun create(parent: ViewGroup): InventoryDetailViewHolder {
            return InventoryDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_item_total_inventory_item_detail_header,
                    parent,
                    false
                )
            )
        }
    }

}
