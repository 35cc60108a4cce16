/*
 * Stores the order display size in the app cache under one fixed key, as the int type of a
 * PortionSize.
 */
package app.ordersetting.data

import app.api.PortionSize
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.ordersetting.IOrderDisplaySettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class OrderSettingModel : IOrderDisplaySettingContract.IModel {
    /**
     * Falls back to the type of NORMAL when no size has been saved yet.
     */
    override val orderSize: Int? get() {
        return AppCache.getCache().getInt("CACHE_SETTING_ORDER_SIZE", PortionSize.NORMAL.type)
    }

    override fun saveOrderSize(size: PortionSize) {
        AppCache.getCache().putInt("CACHE_SETTING_ORDER_SIZE", size.type)
    }
}
