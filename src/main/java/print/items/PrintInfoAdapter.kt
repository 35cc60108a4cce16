/*
 * Shows a title and info pair from a printed order as one row. createViewHolder inflates the info
 * layout, and bind writes both strings into their text views. An exception from either step goes
 * to the shared handler, so a faulty row stays blank.
 */
package print.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.resources.LayoutRes2
import app.resources.ViewIds

import app.ui.model.TitleInfoItem

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Unlike the toggle adapters, this adapter has no selected or unselected state, so every row uses
 * the same two views.
 */
class PrintInfoAdapter : b2.InflatingItemViewDelegate<TitleInfoItem, PrintInfoAdapter.InfoViewHolder>() {
    override fun onBindViewHolder(holder: InfoViewHolder, item: TitleInfoItem) {
        try {
            holder.bind(item)
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): InfoViewHolder {
        val view = inflater.inflate(
            LayoutRes2.print_order_info,
            parent,
            false
        )
        return InfoViewHolder(view)
    }

    /**
     * print info holder
     */
    inner class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: TitleInfoItem) {
            try {
                itemView.findViewById<TextView>(ViewIds.tvOrderInfoTitle).text = item.title
                // If the title lookup throws, this line is skipped and the row keeps the info text
                // from its recycled holder.
                itemView.findViewById<TextView>(ViewIds.tvOrderInfo).text = item.info
            } catch (ex: Exception) {
                SystemUtils.helper.handleException(ex)
            }
        }
    }
}
