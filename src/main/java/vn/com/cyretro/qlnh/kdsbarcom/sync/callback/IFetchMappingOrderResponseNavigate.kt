/*
 * Callback that tells the caller to continue with the token step or the invoice auto-ID step, or
 * reports an error.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.callback

interface IFetchMappingOrderResponseNavigate {
    fun onContinueGetToken()
    fun onContinueGetAutoIDInvoice()
    fun onError(errorCode: Int, errorMsg: String?)
}
