/*
 * Routes every RecyclerView callback to the ItemViewDelegate registered for an item's class.
 * register stores a Type entry in a MultiTypePool, and getItemViewType turns an item's class into
 * a view type. Every other callback then finds the delegate again from that view type through
 * delegateOf. A class must be registered before any item of it is shown.
 */
package b2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

/**
 * Adapter that draws each item with the [ItemViewDelegate] registered for the item's class. The
 * view type is the index of that registration in the [TypePool].
 */
open class DelegationAdapter(open val items: List<Any> = emptyList()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typePool: TypePool = MultiTypePool()

    /**
     * Registers [delegate] for items of [clazz], replacing an earlier registration of the class.
     */
    fun <T : Any> register(clazz: KClass<T>, delegate: ItemViewDelegate<T, *>) {
        typePool.contains(clazz.java)
        // The delegate gets its back-reference to this adapter before the registration is stored.
        delegate.adapter = this
        typePool.register(Type(clazz.java, delegate, DefaultLinker()))
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val index = typePool.indexOf(item.javaClass)
        check(index != -1) { "No ItemViewDelegate registered for ${item.javaClass.name}" }
        // An unregistered class fails with IllegalStateException. Otherwise the linker's index for
        // this position and item is added to the registration index, and delegateOf reads the type
        // stored at that sum.
        return index + typePool.getType<Any>(index).linker.index(position, item)
    }

    override fun getItemId(position: Int): Long =
        delegateOf(getItemViewType(position)).getItemId(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateOf(viewType).onCreateViewHolder(parent.context, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Full binds go through the payload overload with an empty list, so delegates handle both
        // cases in one method.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // holder.itemViewType is the type the holder was created for, so the holder is bound by
        // the delegate that created it.
        delegateOf(holder.itemViewType).onBindViewHolder(holder, items[position], payloads)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean =
        delegateOf(holder.itemViewType).onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        delegateOf(holder.itemViewType).onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        delegateOf(holder.itemViewType).onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        delegateOf(holder.itemViewType).onViewRecycled(holder)
    }

    @Suppress("UNCHECKED_CAST")
    private fun delegateOf(viewType: Int): ItemViewDelegate<Any, RecyclerView.ViewHolder> =
        typePool.getType<Any>(viewType).delegate as ItemViewDelegate<Any, RecyclerView.ViewHolder>
}
