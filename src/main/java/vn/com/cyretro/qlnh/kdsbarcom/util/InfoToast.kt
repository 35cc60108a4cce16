/*
 * Shows a short informational toast as soon as one is constructed: init inflates a custom layout,
 * fills its message text and pins it near the top of the screen.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import vn.com.cyretro.qlnh.kdsbarcom.R

class InfoToast(context: Context, msg: String) : Toast(context)  {
    init {
        showMessage(context, msg)
    }
    fun showMessage(context: Context, msg: String) {
        val inflater = LayoutInflater.from(context)

        val margin = context.resources.getDimension(R.dimen.toast_margin_top).toInt()

        val view = inflater.inflate(R.layout.view_toast_info, null)

        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)

        tvMessage.text = msg

        this.view = view

        // Top gravity, with the toast_margin_top dimension as the vertical offset in pixels.
        setGravity(Gravity.TOP, 0, margin)

        duration = Toast.LENGTH_SHORT

        show()
    }
}
