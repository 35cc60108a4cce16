/*
 * The adapter consumes the long press, so no ordinary click follows it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, Object item, int position);
}
