/*
 * Shows a named toggle as one row of a printed order. Checked items show their name in the parent
 * text view and hide the child view; unchecked items do the reverse, so the two states look
 * different on the printout. The layout is inflated once per holder, and each bind looks its views
 * up again. Errors from binding go to the shared exception handler rather than crashing the list.
 */
package print.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.resources.LayoutRes2
import app.resources.ViewIds

import app.ui.model.NamedToggle

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * adapter for print name
 */
class PrintNameAdapter : b2.InflatingItemViewDelegate<NamedToggle, PrintNameAdapter.NameViewHolder>() {
    override fun onBindViewHolder(holder: NameViewHolder, item: NamedToggle) {
        try {
            holder.bind(item)
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PrintNameAdapter.NameViewHolder {
        val view = inflater.inflate(
            LayoutRes2.print_order_item_name,
            parent,
            false
        )
        return NameViewHolder(view)
    }

    /**
     * Print name holder
     */
    inner class NameViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: NamedToggle) {
            try {
                // Both views' visibility is reset on every bind because recycled holders keep
                // their last state; skipping one branch would leave two names showing.
                if (item.isChecked) {
                    itemView.findViewById<TextView>(ViewIds.tvParentName).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.tvChildName).visibility = View.GONE
                    itemView.findViewById<TextView>(ViewIds.tvParentName).text = item.itemName
                } else {
                    itemView.findViewById<TextView>(ViewIds.tvParentName).visibility = View.GONE
                    itemView.findViewById<TextView>(ViewIds.tvChildName).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.tvChildName).text = item.itemName
                }
            } catch (ex: Exception) {
                // A failure midway can leave one view's visibility changed and its text stale
                // until the holder is bound again.
                SystemUtils.helper.handleException(ex)
            }
        }
    }
}
