/*
 * Callback that ignores the send result and just asks the view to reload.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

class ServeOrderReloadCallbackA(private val impl: OrderListPresenterImpl) : (Boolean) -> Unit {
    override fun invoke(sendStatusSuccess: Boolean) {
        impl.view?.performReloadViewRelativeMessage()
    }
}
