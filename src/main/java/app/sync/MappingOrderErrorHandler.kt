/*
 * Error path for the ledger mapping fetch: prints the stack trace, logs it, and reports
 * ERROR_SERVICE with no extra data to the navigation callback.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IFetchMappingOrderResponseNavigate

class MappingOrderErrorHandler(
    private val navigate: IFetchMappingOrderResponseNavigate
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin sổ cái không thành công...")
        navigate.onError(SyncErrorCode.ERROR_SERVICE.value, null)
    }
}
