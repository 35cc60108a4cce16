/*
 * Success step once the per-group download requests are built: it logs, then hands the requests to
 * callback.onDownloadDataByGroupList together with the last-sync times given at construction.
 */
package app.sync

import android.util.Log
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerSyncDownloadDataResponse

class DownloadGroupHandler(

    private val callback: IHandlerSyncDownloadDataResponse,

    private val lastSyncTimes: List<LastSyncTime>

) : (List<SyncDownloadRequest>) -> Unit {

    /**
     * Delegates to onGroupParamsBuilt, so the handler can be passed as a lambda or called
     * directly.
     */
    override fun invoke(downloadRequests: List<SyncDownloadRequest>) {

        onGroupParamsBuilt(downloadRequests)
    }

    fun onGroupParamsBuilt(downloadRequests: List<SyncDownloadRequest>) {

        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Build param cho từng Input để Download theo Danh mục thành công.")

        callback.onDownloadDataByGroupList(downloadRequests, lastSyncTimes)
    }
}
