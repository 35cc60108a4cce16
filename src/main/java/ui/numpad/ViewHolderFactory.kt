/*
 * Builds the number pad keys in code, without a layout file: each key is a TextView sized for the
 * keyboard, wrapped in an anonymous BaseViewHolder that shows the bound KeyButton's value.
 */
package ui.numpad

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder

/**
 * Rows of the ServeItemDialog number pad: every key is one centred text button showing
 * KeyButton.value. Clicks are handled by the adapter's item click listener.
 */
object ViewHolderFactory {

    /**
     * viewType is ignored, so every key gets the same view whatever the adapter's TypeFactory
     * returns.
     */
    fun create(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val keyView = TextView(parent.context).apply {
            // RecyclerView.LayoutParams are used because the TextView becomes a direct child of
            // the RecyclerView; the height comes from a dimension resource.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.default_height_button_keyboard)
            )
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_keyboard_default)
        }
        return object : BaseViewHolder(keyView) {
            override fun bind(data: Any?) {
                super.bind(data)
                // Data that is not a KeyButton sets the text to null, which a TextView shows as
                // empty.
                keyView.text = (data as? ServeItemDialog.KeyButton)?.value
            }
        }
    }
}
