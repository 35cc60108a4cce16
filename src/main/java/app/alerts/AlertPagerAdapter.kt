/*
 * Pages a view pager through whatever fragments sit in the mutable list, so the page count follows
 * its size; only the first two positions get titles from string resources.
 */
package app.alerts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import app.resources.StringResources

import vn.com.cyretro.qlnh.kdsbarcom.app.App

class AlertPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var fragments = mutableListOf<Fragment>()

    override fun getCount() = fragments.size

    /**
     * Positions past 1 get an empty title rather than null, so extra fragments still page but show
     * no label.
     */
    override fun getPageTitle(position: Int): CharSequence? = when(position) {
        0 -> App.getApp().getString(StringResources.label_dish_alert)
        1 -> App.getApp().getString(StringResources.label_material_alert)
        else -> ""
    }

    /**
     * No bounds check here, so the pager must only ask for positions below getCount.
     */
    override fun getItem(position: Int) = fragments[position]
}
