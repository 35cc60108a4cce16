/*
 * Shows a described toggle as one row of a printed order. Selected items put their description in
 * the parent text view and hide the child view; unselected items do the reverse. Rows come from a
 * layout that createViewHolder inflates, and binding is wrapped twice: once in onBindViewHolder
 * and once inside the holder. Either way, errors go to the shared exception handler rather than up
 * to the list.
 */
package print.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.resources.LayoutRes2
import app.resources.ViewIds

import app.ui.model.DescribedToggle

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * adapter for print description
 */
class PrintDescriptionAdapter : b2.InflatingItemViewDelegate<DescribedToggle, PrintDescriptionAdapter.DescriptionViewHolder>() {
    override fun onBindViewHolder(holder: DescriptionViewHolder, item: DescribedToggle) {
        try {
            holder.bind(item)
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DescriptionViewHolder {
        // attachToRoot is false because the list attaches the row itself; the parent is passed
        // only so its layout params apply to the inflated view.
        val view = inflater.inflate(
            LayoutRes2.print_order_item_description,
            parent,
            false
        )
        return DescriptionViewHolder(view)
    }

    /**
     * print description holder
     */
    inner class DescriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: DescribedToggle) {
            try {
                // Both visibilities are set on every bind because holders are recycled; a holder
                // reused from a selected row would otherwise keep its parent view showing.
                if (item.isSelected) {
                    itemView.findViewById<TextView>(ViewIds.tvParentDescription).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.tvChildDescription).visibility = View.GONE
                    itemView.findViewById<TextView>(ViewIds.tvParentDescription).text = item.description
                } else {
                    itemView.findViewById<TextView>(ViewIds.tvParentDescription).visibility = View.GONE
                    itemView.findViewById<TextView>(ViewIds.tvChildDescription).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.tvChildDescription).text = item.description
                }
            } catch (ex: Exception) {
                // A missing view or bad item is logged through the handler and leaves the row as
                // it was, so the rest of the list still renders.
                SystemUtils.helper.handleException(ex)
            }
        }
    }
}
