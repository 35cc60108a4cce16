/*
 * ItemTouchHelper calls these hooks while a preview is dragged; each one finds the OnlyAdapter and
 * forwards to it, so the list logic stays in the adapter's touch callback. A drag reports each
 * step through onMove, highlights the row at its start and clears it in clearView, which also
 * reports the end of the drag once.
 */
package touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.orderpreview.touchhelper.ItemTouchHelperViewHolder

/**
 * Long-press drag of the order previews along the horizontal strip. Moves, the end of a drag and
 * swipes go to the strip's OnlyAdapter, which hands them to its ItemTouchHelperCallback.
 */
open class OrderPreviewTouchCallback : ItemTouchHelper.Callback() {

    /**
     * Swipe flags are 0, so ItemTouchHelper never starts a swipe and onSwiped is not reached from
     * a user gesture.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Without an OnlyAdapter the move is refused and the row snaps back.
        val adapter = recyclerView.adapter as? OnlyAdapter ?: return false
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // Returning true tells ItemTouchHelper the move happened; moving the element and notifying
        // the adapter are left to the adapter's touch callback.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder.bindingAdapter as? OnlyAdapter)?.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // At the end of a drag this runs with ACTION_STATE_IDLE and a null holder, so only the
        // start of a drag highlights a row.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // super resets the row's drag translation before the holder clears its highlight and the
        // adapter hears that the drag finished.
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
        (recyclerView.adapter as? OnlyAdapter)?.onMoveFinish()
    }
}
