/*
 * The item and position are read when the click happens, not when the row was bound.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, Object item, int position);
}
