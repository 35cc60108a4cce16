/*
 * Inflates the other-language row without attaching it to parent and wraps it in a holder. This
 * class defines no bind or view lookup of its own, so binding is whatever BaseViewHolder does.
 */
package app.ui.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.LayoutRes2

import java.util.LinkedHashMap

class OtherLanguageViewHolder(@JvmField val containerView: View?) : BaseViewHolder(containerView) {

    companion object {
        fun create(parent: ViewGroup): OtherLanguageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return OtherLanguageViewHolder(
                inflater.inflate(
                    LayoutRes2.view_item_language_setting_other,
                    parent,
                    false
                )
            )
        }
    }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()
}
