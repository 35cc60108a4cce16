/*
 * When invoked, gets the view through the presenter's getViewInstance. If it is non-null, calls
 * performReloadViewRelativeMessage on it; a null view makes the call do nothing.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract

class ReloadViewCallbackB(
    private val impl: OrderListPresenterImpl
) : Function1<Boolean, Unit> {
    override fun invoke(reloadView: Boolean) {
        reloadView(reloadView)
    }

    /**
     * Hàm tải lại giao diện màn hình
     */
    private fun reloadView(reloadView: Boolean) {
        val view: OrderListContract.IView? = impl.getViewInstance()
        view?.performReloadViewRelativeMessage()
    }
}
