/*
 * Base for per-type delegates. A subclass creates and binds view holders for items of type T. The
 * payload-aware bind falls back to a full bind, and the lifecycle hooks default to doing nothing.
 */
package b2

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewDelegate<T, VH : RecyclerView.ViewHolder> {

    /**
     * The setter is internal, so subclasses outside this module can read the owning adapter but
     * cannot assign it.
     */
    var adapter: DelegationAdapter? = null
        internal set

    /**
     * @return -1 unless overridden to supply an ID for [item]
     */
    open fun getItemId(item: T): Long {
        return -1
    }

    abstract fun onCreateViewHolder(context: Context, parent: ViewGroup): VH

    abstract fun onBindViewHolder(holder: VH, item: T)

    /**
     * Ignores [payloads] and binds the whole item.
     */
    open fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    open fun onFailedToRecycleView(holder: VH): Boolean = false

    open fun onViewAttachedToWindow(holder: VH) {
    }

    open fun onViewDetachedFromWindow(holder: VH) {
    }

    open fun onViewRecycled(holder: VH) {
    }
}
