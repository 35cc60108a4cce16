/*
 * Inflates one kitchen row of a selection list and shows the kitchen's localized name, with a
 * check mark when the kitchen is selected. create builds the view, bind fills it, and findView
 * keeps found children in viewCache for reuse across binds.
 */
package app.ui.kitchen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.LayoutRes2 as LayoutRes
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.kitchenNameLocalize

// region Constructors
class KitchenItemViewHolder(val containerView: View?) :
    BaseViewHolder(containerView) {
    companion object {
        fun create(parent: ViewGroup): KitchenItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.view_item_kitchen, parent, false)
            return KitchenItemViewHolder(view)
        }
    }
    // endregion

    // region Override
    private val viewCache = mutableMapOf<Int, View?>()

    override fun bind(o: Any?) {
        super.bind(o)
        // Objects that are not a Kitchen are ignored, which leaves the previous row content in
        // place.
        if (o is Kitchen) {
            findView<TextView>(ViewIds.tvKitchenName).text = o.kitchenNameLocalize
            // Both branches are needed: when this row is bound again, leaving out setGone would
            // keep the check mark from an earlier selected kitchen.
            if (o.isSelected) {
                findView<AppCompatImageView>(ViewIds.ivChecked).setVisible()
            } else {
                findView<AppCompatImageView>(ViewIds.ivChecked).setGone()
            }

        }
    }

    // endregion

    // Looks up a child of the container view and caches it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = containerView?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
