/*
 * Dismisses the loading view if one is shown, then always reports success to the caller.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

fun OrderListPresenterImpl.successLoadingDismiss(onResult: (Boolean) -> Unit) {
    view?.dismissLoading()
    onResult.invoke(true)
}
