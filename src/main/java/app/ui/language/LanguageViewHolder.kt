/*
 * Fills a language row from a Language with display name, name and icon, and shows the check mark
 * only for the selected entry. Views are looked up once each and kept in viewCache. The casts here
 * are nullable and the calls use ?., so a missing view is simply skipped, and with no try/catch
 * any other failure reaches the caller.
 */
package app.ui.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.LayoutRes2
import app.resources.ViewIds

import java.util.LinkedHashMap


import vn.com.cyretro.qlnh.kdsbarcom.model.Language

class LanguageViewHolder(@JvmField val containerView: View?) : BaseViewHolder(containerView) {
    companion object {
        fun create(parent: ViewGroup): LanguageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return LanguageViewHolder(
                inflater.inflate(
                    LayoutRes2.view_item_language_setting,
                    parent,
                    false
                )
            )
        }
    }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun bind(data: Any?) {
        super.bind(data)
        if (data is Language) {
            (getViewById(ViewIds.tvDisplayName) as TextView?)?.text =
                data.displayName
            (getViewById(ViewIds.tvName) as TextView?)?.text =
                data.name
            (getViewById(ViewIds.ivLanguageThumb) as AppCompatImageView?)?.setImageResource(
                data.languageResourceIcon)
            // A null isSelected counts as not selected; setting visibility in both branches stops
            // a recycled row from keeping a stale check mark.
            if (data.isSelected == true) {
                (getViewById(ViewIds.ivChecked) as AppCompatImageView?)?.visibility = View.VISIBLE
            } else {
                (getViewById(ViewIds.ivChecked) as AppCompatImageView?)?.visibility = View.GONE
            }
        }
    }

    // Finds a child view once and keeps it in the cache by id.
    fun getViewById(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            // A null item view or an unknown id returns null and leaves the cache unchanged.
            view = getItemView()?.findViewById<View>(id) ?: return null
            cache[id] = view
        }
        return view
    }

    fun getItemView(): View? = containerView
}
