/*
 * MVP contract for the order display setting: presenter and model both take a PortionSize to save
 * and return an order size as a nullable Int, while the view adds nothing to its base.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.ordersetting

import app.api.PortionSize

interface IOrderDisplaySettingContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        fun saveOrderSize(portionSize: PortionSize)

        val orderSize: Int?
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        fun saveOrderSize(portionSize: PortionSize)

        fun getOrderSize(): Int?
    }
}
