/*
 * Feeds a FragmentStatePagerAdapter from the mutable items list, taking each page's fragment and
 * title by index. After items changes, the pager picks up the change through notifyDataSetChanged,
 * which calls getItemPosition for every live fragment.
 */
package app.ui.pager

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.ItemPage
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ItemPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var items: MutableList<ItemPage> = mutableListOf()

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemPosition(obj: Any): Int {
        var position = POSITION_NONE
        // A non-Fragment argument fails the cast, is reported through handleException, and leaves
        // the result as POSITION_NONE.
        try {
            // The last matching page wins; POSITION_NONE makes the pager recreate the page
            for (i in 0 until items.size) {
                if (TextUtils.equals((obj as Fragment).javaClass.simpleName, items[i].javaClass.simpleName)) {
                    position = i
                }
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
        return position
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The position must lie in 0 until items.size, or the indexing throws.
        return items[position].title
    }

    override fun getItem(position: Int): Fragment {
        return items[position].fragment
    }
}
