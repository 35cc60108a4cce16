/*
 * Holds a dashed divider row for a list: create inflates the divider layout for the parent, and
 * bind adds nothing beyond the base class.
 */
package ui.divider

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutRes2 as LayoutRes

class DividerViewHolder(val containerView: View?) : BaseViewHolder(containerView) {

    override fun bind(data: Any?) {
        super.bind(data)
    }

    companion object Factory {

        fun create(parent: ViewGroup): DividerViewHolder {
            // Passing false leaves the view unattached so the list can attach it.
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes.view_divider_dash_dot_v2, parent, false)
            return DividerViewHolder(view)
        }

    }
}
