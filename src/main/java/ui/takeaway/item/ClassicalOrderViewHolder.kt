/*
 * Base holder for the classic horizontal order rows. It maps an order's waiting minutes to a tint
 * colour and two backgrounds, judged against the priority thresholds in SettingManager.
 */
package ui.takeaway.item

import android.view.View
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.ColorRes2
import app.resources.DrawableRes2
import app.setting.SettingManager

open class ClassicalOrderViewHolder(itemView: View?) : BaseViewHolder(itemView) {
    /**
     * Lấy màu tiêu đề và nền theo thời gian chờ
     */
    fun getTimeColors(waitTime: Int): Triple<Int, Int, Int> {
        // Returns tint, container background and header background, reading the thresholds on
        // every call. Below normal gives green, normal up to but not including high gives orange,
        // and high or more gives red. With normal 10 and high 20, waits of 5, 15 and 20 give
        // green, orange and red.
        val normal = SettingManager.instance.timePriorityNormal
        val high = SettingManager.instance.timePriorityHigh
        return when {
            waitTime in normal until high -> Triple(
                ColorRes2.color_tint_immediate_order,
                DrawableRes2.bg_orange_order_time_classical,
                DrawableRes2.bg_orange_order_time_header_classical
            )
            waitTime >= high -> Triple(
                ColorRes2.color_tint_high_order,
                DrawableRes2.bg_red_order_time_classical,
                DrawableRes2.bg_red_order_time_header_classical
            )
            else -> Triple(
                ColorRes2.color_tint_low_order,
                DrawableRes2.bg_green_order_time_classical,
                DrawableRes2.bg_green_order_time_header_classical
            )
        }
    }
}
