/*
 * Holds its own list of items and draws them through factories and listeners taken from a Builder,
 * which the adapter keeps and reads on every call. setItems and its aliases replace the list,
 * either with a full redraw or with DiffUtil updates when a DiffCallback is set, while addItems
 * appends with a range insert. Click listeners look up the row's current position when clicked,
 * and drag events are forwarded to an ItemTouchHelperCallback that receives the live list. Recycle
 * and detach events are passed on to BaseViewHolder.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * One adapter for every list: the view type comes from a [TypeFactory], the holder from a
 * [ViewHolderFactory], and each holder binds its own item. With a [DiffCallback], a new list is
 * applied through DiffUtil; without one, the whole list is redrawn.
 */
class OnlyAdapter private constructor(private val builder: Builder) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The only copy of the shown items; getItems and the touch callback get this same list, so
     * changes made through them bypass every notify call here.
     */
    private val mItems: MutableList<Any?> = mutableListOf()

    fun getItems(): MutableList<Any?> = mItems

    fun setItems(items: List<Any?>?) {
        // The input is copied, so later changes to the caller's list do not reach the adapter;
        // null becomes an empty list, which is how clear empties it.
        val newItems = items?.toList() ?: emptyList()
        val diffCallback = builder.diffCallback
        if (diffCallback == null) {
            mItems.clear()
            mItems.addAll(newItems)
            notifyDataSetChanged()
            return
        }
        // The old items are snapshotted before mItems is cleared, because the diff compares
        // positions in both lists.
        val oldItems = mItems.toList()
        // calculateDiff runs on the calling thread with move detection, so a long list is diffed
        // wherever setItems is called.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                diffCallback.areItemsTheSame(oldItems[oldPosition], newItems[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                diffCallback.areContentsTheSame(oldItems[oldPosition], newItems[newPosition])
        })
        // mItems is replaced before dispatching, so binds triggered by the updates read the new
        // items.
        mItems.clear()
        mItems.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    /**
     * These four names all call setItems and follow the same diff rules.
     */
    fun setData(items: List<Any?>?) = setItems(items)
    fun updateData(items: List<Any?>?) = setItems(items)
    fun updateItems(items: List<Any?>?) = setItems(items)
    fun submitList(items: List<Any?>?) = setItems(items)

    /**
     * Appends without consulting the DiffCallback: three items plus two new ones report an insert
     * at position 3 with count 2.
     */
    fun addItems(items: List<Any?>) {
        val start = mItems.size
        mItems.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    /**
     * With a DiffCallback, clearing is dispatched as removals; without one it redraws everything.
     */
    fun clear() = setItems(null)
    fun clearItems() = clear()
    fun clearData() = clear()

    /** Drag and swipe events from an ItemTouchHelper on this adapter's RecyclerView. */
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Without a touch callback, moves, drag ends and dismisses are dropped.
        builder.touchCallback?.onItemMove(mItems, fromPosition, toPosition)
    }

    fun onMoveFinish() {
        builder.touchCallback?.onMoveFinish()
    }

    fun onItemDismiss(position: Int) {
        builder.touchCallback?.onItemDismiss(position)
    }

    override fun getItemCount() = mItems.size

    /**
     * Without a TypeFactory every row has view type 0.
     */
    override fun getItemViewType(position: Int) = builder.typeFactory?.getType(mItems[position]) ?: 0

    /**
     * A ViewHolderFactory must be set before the first layout; otherwise the !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        builder.viewHolderFactory!!.create(parent, viewType)

    /**
     * Listeners are set again on every bind, because holders are reused for other items.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mItems[position]
        // Listeners read the position at click time, since rows may have moved since binding.
        builder.onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { view ->
                val current = holder.bindingAdapterPosition
                // NO_POSITION occurs while the row is being removed or awaiting layout, and such a
                // click is ignored.
                if (current != RecyclerView.NO_POSITION) listener.onItemClick(view, mItems[current], current)
            }
        }
        builder.onItemLongClickListener?.let { listener ->
            holder.itemView.setOnLongClickListener { view ->
                val current = holder.bindingAdapterPosition
                if (current != RecyclerView.NO_POSITION) listener.onItemLongClick(view, mItems[current], current)
                // Returning true consumes the long press, so no click fires afterwards.
                true
            }
        }
        // The holder binds before the bind listener runs, so the listener sees fully filled views.
        holder.bind(item)
        builder.onItemBindListener?.onItemBind(holder, item, position)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // The holder's recycle chain runs after the RecyclerView's own handling.
        holder.onViewRecycled()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Forwarded so a holder can stop work when its row leaves the window.
        holder.onDetached()
    }

    /**
     * Several names lead to each setting, as the callers use them.
     */
    class Builder {
        /**
         * Every setting starts null; the adapter reads these fields on each call, so setting one
         * on the builder after build still changes the built adapter.
         */
        internal var typeFactory: TypeFactory? = null
        internal var viewHolderFactory: ViewHolderFactory? = null
        internal var onItemClickListener: OnItemClickListener? = null
        internal var onItemLongClickListener: OnItemLongClickListener? = null
        internal var onItemBindListener: OnItemBindListener? = null
        internal var diffCallback: DiffCallback? = null
        internal var touchCallback: ItemTouchHelperCallback? = null

        /**
         * All seven names set the same field, so the last call wins.
         */
        fun typeFactory(factory: TypeFactory?) = apply { typeFactory = factory }
        fun itemViewType(factory: TypeFactory?) = typeFactory(factory)
        fun typeResolver(factory: TypeFactory?) = typeFactory(factory)
        fun viewType(factory: TypeFactory?) = typeFactory(factory)
        fun onGetViewType(factory: TypeFactory?) = typeFactory(factory)
        fun typeProvider(factory: TypeFactory?) = typeFactory(factory)
        fun viewTypeResolver(factory: TypeFactory?) = typeFactory(factory)

        /**
         * All five names set the same field, so the last call wins.
         */
        fun viewHolderFactory(factory: ViewHolderFactory?) = apply { viewHolderFactory = factory }
        fun viewHolderCreator(factory: ViewHolderFactory?) = viewHolderFactory(factory)
        fun onCreateViewHolder(factory: ViewHolderFactory?) = viewHolderFactory(factory)
        fun creator(factory: ViewHolderFactory?) = viewHolderFactory(factory)
        fun viewHolder(factory: ViewHolderFactory?) = viewHolderFactory(factory)

        /**
         * All three names set the same field.
         */
        fun onItemClickListener(listener: OnItemClickListener?) = apply { onItemClickListener = listener }
        fun onItemClick(listener: OnItemClickListener?) = onItemClickListener(listener)
        fun clickListener(listener: OnItemClickListener?) = onItemClickListener(listener)

        fun onItemLongClickListener(listener: OnItemLongClickListener?) = apply { onItemLongClickListener = listener }
        fun longClickListener(listener: OnItemLongClickListener?) = onItemLongClickListener(listener)

        fun onItemBindListener(listener: OnItemBindListener?) = apply { onItemBindListener = listener }

        fun diffCallback(callback: DiffCallback?) = apply { diffCallback = callback }

        fun itemTouchHelperCallback(callback: ItemTouchHelperCallback?) = apply { touchCallback = callback }
        fun touchCallback(callback: ItemTouchHelperCallback?) = itemTouchHelperCallback(callback)

        /**
         * The adapter keeps this builder instance rather than copying its fields.
         */
        fun build() = OnlyAdapter(this)
    }

    companion object {
        /**
         * builder and newBuilder each return a new, empty Builder.
         */
        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
