/*
 * Wraps a view in a BaseViewHolder. create inflates the given layout using the parent's layout
 * params but does not attach it, so the RecyclerView can attach it later.
 */
package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder

class ItemViewHolder(val containerView: View?) : BaseViewHolder(containerView) {
    companion object {
        fun create(parent: ViewGroup, @LayoutRes layout: Int): ItemViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(layout, parent, false)
            return ItemViewHolder(view)
        }
    }
}
