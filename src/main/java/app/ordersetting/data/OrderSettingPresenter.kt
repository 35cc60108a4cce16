/*
 * Presenter that forwards reads and saves of the order size straight to its model and adds no
 * logic of its own.
 */
package app.ordersetting.data

import app.api.PortionSize
import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.ordersetting.IOrderDisplaySettingContract

class OrderSettingPresenter constructor(model: IOrderDisplaySettingContract.IModel)
    : BasePresenter<IOrderDisplaySettingContract.IView, IOrderDisplaySettingContract.IModel>(model),
    IOrderDisplaySettingContract.IPresenter {
    /**
     * While the model reference is null this returns null, and saveOrderSize does nothing.
     */
    override fun getOrderSize() = model?.orderSize

    override fun saveOrderSize(size: PortionSize) {
        model?.saveOrderSize(size)
    }
}
