/*
 * Base view holder for order-item detail rows. It maps a dish course to a timing value read from
 * the settings singleton, and it declares the interface through which a row gets its order item.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail

import android.view.View
import androidx.annotation.IdRes
import app.api.DishCourse
import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

open class ItemDetailBaseViewHolder(val detailView: View?) : BaseViewHolder(detailView) {

    /**
     * Appetiser, main course and dessert return the matching SettingManager value. Every other
     * course returns -1, so callers must check for it.
     */
    @IdRes
    fun getCourseTypeViewId(courseType: DishCourse): Int {
        return when (courseType) {
            DishCourse.APPETITE -> SettingManager.getInstance().timeAppetiser
            DishCourse.MAIN_DISH -> SettingManager.getInstance().timeMainCourse
            DishCourse.DESSERT_DISH -> SettingManager.getInstance().timeDessert
            // other course types have no view
            else -> -1
        }
    }

    /**
     * Interface allowing access to view-related information
     */
    interface IDataProvider {
        /**
         * get order item
         */
        fun provideOrderItem(): OrderItem
    }
}
