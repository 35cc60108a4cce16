/*
 * Shows one Branch row: its name in a text view and a check icon that is visible when the branch
 * is selected and gone otherwise. Child views are found by id once and then reused from a map kept
 * per holder. The create function inflates the row layout for a given parent.
 */
package app.ui.branch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.LayoutRes2 as LayoutIds
import app.resources.ViewIds
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch

class BranchViewHolder(val containerView: View?) : BaseViewHolder(containerView) {

    /**
     * Keyed by view id; entries stay valid across rebinds because the holder keeps the same view
     * tree.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun bind(data: Any?) {
        super.bind(data)
        // Data of any other type only reaches super.bind and leaves the row as it was.
        if (data is Branch) {
            (getCachedView(ViewIds.tvBranchName) as TextView).text = data.branchName

            if (data.isSelected) {
                (getCachedView(ViewIds.ivChecked) as AppCompatImageView).setVisible()
            } else {
                (getCachedView(ViewIds.ivChecked) as AppCompatImageView).setGone()
            }
        }
    }

    /**
     * A missing id or a null containerView returns null without caching, so the lookup is tried
     * again on the next call.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = containerView?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        /**
         * attachToRoot is false, so the row gets the parent's layout params but is not added to
         * the parent.
         */
        fun create(parent: ViewGroup): BranchViewHolder {
            return BranchViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutIds.view_item_branch,
                    parent,
                    false
                )
            )
        }
    }
}
