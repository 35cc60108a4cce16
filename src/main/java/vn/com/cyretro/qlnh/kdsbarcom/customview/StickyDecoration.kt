/*
 * Declares the callbacks a sticky-header decoration uses to map items to headers, inflate and bind
 * header layouts, and detect headers.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.view.View
import androidx.annotation.LayoutRes

interface StickyHeaderCallback {
    fun getHeaderPositionForItem(itemPosition: Int): Int

    @LayoutRes
    fun getHeaderLayout(headerPosition: Int): Int

    fun bindHeaderData(header: View, headerPosition: Int)

    fun isHeader(itemPosition: Int): Boolean
}
