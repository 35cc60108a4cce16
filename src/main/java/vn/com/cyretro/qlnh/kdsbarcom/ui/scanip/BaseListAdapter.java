/*
 * Base RecyclerView adapter that keeps its rows in a public items list and turns list edits into
 * matching insert, remove and move notifications. updateItems reconciles items with a new list
 * using equals: it first removes entries the new list lacks, then inserts or moves entries until
 * each position matches. RecyclerView can therefore animate each change instead of redrawing
 * everything. Subclasses supply the view holders, the binding and the Filterable filter.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.scanip;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<V, K extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<K> implements Filterable {

    public List<V> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(int pos, V newState) {
        items.add(pos, newState);
        notifyItemInserted(pos);
    }

    public void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<V> getItems() {
        return items;
    }

    /**
     * Linear search with equals from index 0 that returns the first match or -1. item must not be
     * null.
     */
    public final int indexOf(List<V> list, V item) {
        for (int index = 0; index < list.size(); index++) {
            if (item.equals(list.get(index)))
                return index;
        }
        return -1;
    }

    public final void moveElement(List<V> list, int fromPos, int toPos) {
        // Removing before adding shifts the later elements, so toPos is an index into the list
        // after removal. For example, moving 0 to 2 in [A,B,C] gives [B,C,A].
        V item = list.remove(fromPos);
        list.add(toPos, item);
    }

    public void moveItem(int fromPos, int toPos) {
        moveElement(items, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
    }

    public void updateItems(List<V> newItems) {
        // Walks backwards so that each removal does not shift the indices still to be visited.
        for (int pos = items.size() - 1; pos >= 0; pos--) {
            V item = items.get(pos);
            if (indexOf(newItems, item) < 0)
                removeItem(pos);
        }

        // For example, items [A,B] and newItems [B,C]: the first loop removes A, leaving [B]. Here
        // B already sits at 0, and C is missing, so it is added at 1.
        for (int pos = 0; pos < newItems.size(); pos++) {
            V item = newItems.get(pos);
            int itemPos = indexOf(items, item);
            if (itemPos < 0)
                addItem(pos, item);
            else if (itemPos != pos)
                moveItem(itemPos, pos);
        }
    }

}
