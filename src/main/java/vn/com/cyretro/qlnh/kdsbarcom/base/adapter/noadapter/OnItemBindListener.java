/*
 * position is the position at bind time, passed right after holder.bind.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

/**
 * Called after a holder has bound its item.
 */
public interface OnItemBindListener {
    void onItemBind(BaseViewHolder holder, Object item, int position);
}
