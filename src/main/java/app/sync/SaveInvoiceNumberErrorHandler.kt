/*
 * Error path for saving the invoice number: prints the stack trace, logs it, and reports
 * ERROR_SERVICE with null extra data to the callback.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse

class SaveInvoiceNumberErrorHandler(
    private val callback: IHandlerServiceReponse
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lưu thông tin Số hóa đơn thất bại.")
        callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
    }
}
