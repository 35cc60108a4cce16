/*
 * Draws every item of a RecyclerView adapter into a vertical LinearLayout without scrolling or
 * recycling. Setting adapter registers a data observer and builds the children at once. Each later
 * onChanged notification rebuilds them all from scratch, and failures while building are logged
 * rather than thrown.
 */
package app.print.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

open class AdapterLinearLayout : LinearLayout {

    val childViews = mutableMapOf<Int, View>()

    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
        set(value) {
            // The observer is attached before the first build, so a change reported by any later
            // notifyDataSetChanged also redraws the children.
            field = value
            observeAdapter()
            populateViews()
        }

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    // Inflates and binds one child view per adapter item, replacing the previous children.
    private fun populateViews() {
        try {
            // Clearing first means a null adapter, or one with no items, leaves the layout with no
            // children.
            removeAllViews()
            val currentAdapter = adapter ?: return
            if (currentAdapter.itemCount > 0) {
                // Every item gets a newly created holder and nothing is reused, so each rebuild
                // costs one inflate and bind per item. If one fails, the views added so far stay.
                repeat(currentAdapter.itemCount) { index ->
                    val viewHolder = currentAdapter.createViewHolder(
                        this,
                        currentAdapter.getItemViewType(index)
                    )
                    currentAdapter.onBindViewHolder(viewHolder, index)
                    addView(viewHolder.itemView)
                }
            }
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }

    // Rebuilds the child views whenever the adapter reports a data change.
    private fun observeAdapter() {
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, and the base observer's item-range methods do nothing.
            // So notifyItemInserted and similar calls leave the views stale, and callers must use
            // notifyDataSetChanged.
            override fun onChanged() {
                populateViews()
            }
        })
    }
}
