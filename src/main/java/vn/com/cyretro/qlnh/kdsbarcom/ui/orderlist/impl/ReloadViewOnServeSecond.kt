/*
 * Reloads the presenter's view when used as a (Boolean) callback, whatever flag it receives.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

class ReloadViewOnServeSecond(private val presenter: OrderListPresenterImpl) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) = reloadView(isSuccess)
    private fun reloadView(isSuccess: Boolean) {
        presenter.view?.performReloadViewRelativeMessage()
    }
}
