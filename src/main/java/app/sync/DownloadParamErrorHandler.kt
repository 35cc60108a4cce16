/*
 * Reacts to a failure while building the per-group download parameters. It prints and logs the
 * error, sends a DownloadFail event describing a GetSyncData call, reports a service error to the
 * callback, and writes the stack trace to the app log.
 */
package app.sync

import android.util.Log
import app.api.ServiceName
import app.api.SyncErrorCode
import app.http.UrlServiceHelper as UrlServiceProvider
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerSyncDownloadDataResponse
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import app.event.EventReporter
import sync.model.ApiLog
import sync.model.SyncStatus

class DownloadParamErrorHandler(

    private val ids: Array<Int>,

    private val callback: IHandlerSyncDownloadDataResponse

) : (Throwable) -> Unit {

    override fun invoke(ex: Throwable) {

        ex.printStackTrace()

        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lỗi Build param cho từng Input để Download theo Danh mục.")

        // Đẩy log lỗi Sự kiện tải dữ liệu thất bại
        var url = UrlServiceProvider.getInstance().buildServiceUrl(ServiceName.APIDOWN) + "GetSyncData"
        // The ids array, serialized as JSON, becomes the event's parameter text.
        var param = GsonHelper.getInstance().toJson(ids, Array<Int>::class.java)
        // A null exception message is sent as an empty string.
        EventReporter.sendEvent(SyncStatus.DownloadFail, ApiLog("", url, param, 0, ex.stackTraceToString(), ex.message ?: ""))

        callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)

        AppLogger.logError(" Lỗi Build param cho từng Input để Download theo Danh mục. \n ${ex.stackTraceToString()}")
    }
}
