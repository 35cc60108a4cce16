/*
 * When invoked, fetches the view through the presenter's getViewInstance. If it is non-null, calls
 * performReloadViewRelativeMessage on it; a null view makes the call do nothing.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract

class ReloadViewCallbackC(
    private val impl: OrderListPresenterImpl
) : Function1<Boolean, Unit> {
    override operator fun invoke(reloadView: Boolean) {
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
