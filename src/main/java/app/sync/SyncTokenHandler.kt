/*
 * Handles the token returned by the sync service, reporting success only for a non-empty token.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class SyncTokenHandler(private val callback: IHandlerServiceReponse) : (String?) -> Unit {

    override fun invoke(token: String?) {

        onTokenReceived(token)
    }

    fun onTokenReceived(token: String?) {
        // A non-empty token is put in the shared cache under Cache_Sync_Token before onSuccess is
        // called; a null or empty token reports a service error instead.
        if (token != null && token.length > 0) {

            // Lưu thông tin token lên bộ nhớ chung
            AppCache.getInstance().putStringAsync("Cache_Sync_Token", token)

            Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin Token thành công...")

            callback.onSuccess()
        } else {
            Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin Token thất bại...")
            callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
        }
    }
}
