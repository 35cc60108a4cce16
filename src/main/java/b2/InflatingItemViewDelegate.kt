package b2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Special [ItemViewDelegate] implementation that has an abstracted onCreateViewHolder in which the inflater is
 * already populated and separates the view inflation (layouts) from the view holder creation.
 */
abstract class InflatingItemViewDelegate<T, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {

    /**
     * Inflate with attachToRoot false, because RecyclerView attaches the item view itself.
     */
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    /**
     * Final so that subclasses only inflate and wrap. The inflater is taken from the given context
     * and carries its theme.
     */
    final override fun onCreateViewHolder(context: Context, parent: ViewGroup): VH {
        val inflater = LayoutInflater.from(context)
        return createViewHolder(inflater, parent)
    }

}
