/*
 * A list row holder that shows a sort option's name and shows a check image only when the option's
 * type equals the type chosen when the holder was made. The companion create inflates the row
 * layout and passes the parent's context in. bind ignores any model that is not a SortItem.
 * findCachedView stores each view it finds in a map, so later binds of the same row skip the
 * view-tree search.
 */
package ui.sort

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.LayoutRes2
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.model.SortItem
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible

class SortTypeHolder(val containerView: View?, private val context: Context,
                     private val selectedType: Int) : BaseViewHolder(containerView) {

    // Views already looked up inside the item view, keyed by id
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object{

        fun create(parent: ViewGroup, selectedType : Int): SortTypeHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes2.view_item_select_sort_type, parent, false)
            return SortTypeHolder(view, parent.context, selectedType);
        }

    }
    override fun bind(model: Any?) {
        super.bind(model)
        if (model is SortItem) {
            (findCachedView(ViewIds.tvSortName) as TextView).text = model.name.nullToEmpty()
            if (model.type == selectedType) {
                (findCachedView(ViewIds.ivSelected) as AppCompatImageView).setVisible()
            } else {
                (findCachedView(ViewIds.ivSelected) as AppCompatImageView).setGone()
            }
        }
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // An id that is not found returns null and is not cached, so it is searched again on
            // the next call.
            view = containerView?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
}
