/*
 * Handles a failed token request: it prints the trace, logs the failure and passes the service
 * error code to the callback with a null second value.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse

class SyncTokenErrorHandler(private val callback: IHandlerServiceReponse) : (Throwable) -> Unit {

    override fun invoke(ex: Throwable) {

        ex.printStackTrace()

        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin Token thất bại...")

        callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
    }
}
