/*
 * Pairs a fragment with an id and title for one page.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import androidx.fragment.app.Fragment

class ItemPage(val id: String, val title: String, val fragment: Fragment)
