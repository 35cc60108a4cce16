/*
 * Callbacks a view holder implements for when it is selected and cleared.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.orderpreview.touchhelper

interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
