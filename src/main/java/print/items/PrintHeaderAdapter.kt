/*
 * Shows a header row of a printed order by inflating the header layout and copying the item's
 * header text into its one text view. Bind errors are passed to the shared exception handler
 * instead of being thrown.
 */
package print.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.resources.LayoutRes2
import app.resources.ViewIds

import app.ui.model.HeaderItem

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * adapter for print header
 */
class PrintHeaderAdapter : b2.InflatingItemViewDelegate<HeaderItem, PrintHeaderAdapter.HeaderViewHolder>() {
    override fun onBindViewHolder(holder: HeaderViewHolder, item: HeaderItem) {
        try {
            holder.bind(item)
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
        // The parent supplies layout params but the row is not attached here; the list adds it
        // when it displays the holder.
        val view = inflater.inflate(LayoutRes2.print_order_item_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * print header holder
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: HeaderItem) {
            try {
                // The view is looked up on every bind; the holder caches no reference, so it
                // follows whatever layout was inflated.
                itemView.findViewById<TextView>(ViewIds.tvHeader).text = item.header
            } catch (ex: Exception) {
                SystemUtils.helper.handleException(ex)
            }
        }
    }
}
