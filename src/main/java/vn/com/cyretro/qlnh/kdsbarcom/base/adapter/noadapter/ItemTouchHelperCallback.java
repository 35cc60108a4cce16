/*
 * OnlyAdapter forwards the drag and swipe events of its RecyclerView to this callback.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

import java.util.List;

/**
 * Receives the drag and swipe events of an {@link OnlyAdapter}. onItemMove gets the adapter's own
 * list, so moving the element there keeps the adapter in step.
 */
public abstract class ItemTouchHelperCallback {
    /**
     * The adapter sends no notification for a move, so any notifyItemMoved has to come from here.
     */
    public abstract void onItemMove(List<?> dataSourceList, int fromPosition, int toPosition);

    public abstract void onMoveFinish();

    public abstract void onItemDismiss(int position);
}
