/*
 * Inflates the settings master row and fills it from a SettingItem, marking the chosen row both
 * with a visible indicator view and with the row view's own selected state.
 */
package settingview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import settingmodel.SettingItem
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder

/**
 * Row of the settings master list: icon, title, and the highlight of the selected row.
 */
class SettingItemViewHolder(view: View) : BaseViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): SettingItemViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself; attaching here
            // would add it to the parent twice.
            return SettingItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_item_setting_master, parent, false)
            )
        }
    }

    override fun bind(data: Any?) {
        super.bind(data)
        // Data of any other type leaves the views as the previous bind left them, so a recycled
        // row keeps its old icon and title.
        if (data is SettingItem) {
            itemView.findViewById<ImageView>(R.id.ivIcon)?.setImageResource(data.iconResId)
            itemView.findViewById<TextView>(R.id.tvName)?.text = data.name
            // INVISIBLE rather than GONE keeps the indicator's space, so rows do not shift when
            // the selection moves.
            itemView.findViewById<View>(R.id.viewSelected)?.visibility =
                if (data.isSelected) View.VISIBLE else View.INVISIBLE
            // The row's selected state drives any state-list drawables or colours in the row
            // layout, alongside the indicator view.
            itemView.isSelected = data.isSelected
        }
    }
}
