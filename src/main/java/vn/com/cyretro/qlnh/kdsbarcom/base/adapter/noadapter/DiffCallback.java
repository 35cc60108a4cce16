/*
 * Lets OnlyAdapter compute DiffUtil updates on items of any type.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

/**
 * Compares an old and a new item when {@link OnlyAdapter} replaces its list.
 */
public interface DiffCallback {
    /**
     * DiffUtil asks areContentsTheSame only for pairs where this returned true.
     */
    boolean areItemsTheSame(Object oldItem, Object newItem);

    boolean areContentsTheSame(Object oldItem, Object newItem);
}
