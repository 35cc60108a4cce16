/*
 * Stand-in for the toggle-button library's MultiStateToggleButton (not served by any registry):
 * a row of buttons, one per entry of app:values, of which one is selected. Only the members the
 * app calls: value, setOnValueChangedListener and the enabled state.
 */
package org.honorato.multistatetogglebutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import vn.com.cyretro.qlnh.kdsbarcom.R

class MultiStateToggleButton(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var listener: ((Int) -> Unit)? = null

    var value: Int = -1
        set(v) {
            field = v
            for (i in 0 until childCount) getChildAt(i).isSelected = i == v
            listener?.invoke(v)
        }

    init {
        orientation = HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateToggleButton)
        a.getTextArray(R.styleable.MultiStateToggleButton_values)?.forEachIndexed { i, text ->
            addView(Button(context).apply {
                this.text = text
                setBackgroundResource(R.drawable.selector_button_gradient_blue)
                setOnClickListener { value = i }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        value = a.getInt(R.styleable.MultiStateToggleButton_selected, -1)
        a.recycle()
    }

    fun setOnValueChangedListener(l: (Int) -> Unit) {
        listener = l
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }
}
