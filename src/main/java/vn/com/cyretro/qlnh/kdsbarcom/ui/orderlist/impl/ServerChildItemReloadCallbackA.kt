/*
 * Callback that ignores its Boolean result and asks the presenter's view, if one is attached, to
 * reload its related messages.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

internal class ServerChildItemReloadCallbackA(private val presenter: OrderListPresenterImpl) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        presenter.view?.performReloadViewRelativeMessage()
    }
}
