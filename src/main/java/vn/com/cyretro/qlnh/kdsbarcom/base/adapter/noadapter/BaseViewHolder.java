/*
 * Stores the last bound item for the adapter's callers and gives subclasses hooks for detach and
 * recycle.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of every row built by {@link OnlyAdapter}. It keeps the item of the last bind;
 * subclasses call super.bind(data) and then fill their own views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first bind; afterwards it holds the most recent item, and recycling does not
     * clear it.
     */
    private Object data;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object data) {
        this.data = data;
    }

    /**
     * getData, getBoundItem and getItem all return the same field.
     */
    public Object getData() {
        return data;
    }

    public Object getBoundItem() {
        return data;
    }

    public Object getItem() {
        return data;
    }

    /**
     * Called by the adapter when the row leaves the window.
     */
    public void onDetached() {
    }

    /**
     * Called by the adapter when the row is recycled; runs recycle() and then unbind().
     */
    public void onViewRecycled() {
        // The chain runs onViewRecycled, then recycle, then unbind, so a subclass can release
        // resources by overriding unbind alone.
        recycle();
    }

    public void recycle() {
        unbind();
    }

    public void unbind() {
    }
}
