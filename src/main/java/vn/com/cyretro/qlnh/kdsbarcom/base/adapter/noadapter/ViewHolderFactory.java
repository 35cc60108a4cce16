/*
 * OnlyAdapter calls this with the value its TypeFactory returned.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

import android.view.ViewGroup;

/**
 * Creates the holder for a view type.
 */
public interface ViewHolderFactory {
    BaseViewHolder create(ViewGroup parent, int viewType);
}
