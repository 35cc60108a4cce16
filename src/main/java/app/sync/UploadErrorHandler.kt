/*
 * Handles a failed upload call. It reports ERROR_PARSER to the callback, then sends an
 * UploadFailLocal event with the serialized upload parameters and the stack trace. Last, it writes
 * the uploaded rows and the error to the sync log.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import app.event.EventReporter
import sync.model.ApiLog
import sync.model.SyncStatus
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class UploadErrorHandler(
    private val callback: IHandlerServiceReponse,
    private val uploadParam: SyncUploadParam,
    private val syncDataList: List<SynchronizeData>
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        Log.d("KDS-Synchronize =>", "Có lỗi khi upload dữ liệu lên Cloud")
        // The callback is told first; if it throws, the event and the log below do not run.
        callback.onError(SyncErrorCode.ERROR_PARSER.value, null)

        val gson = GsonHelper.getInstance()
        val jsonParam = gson.toJson(uploadParam, SyncUploadParam::class.java)
        EventReporter.sendEvent(
            SyncStatus.UploadFailLocal,
            ApiLog("", "", jsonParam, 0, throwable.stackTraceToString(), throwable.message ?: "")
        )

        val logData = GsonHelper.getInstance().toJson(syncDataList, List::class.java)
        AppLogger.logSyncData("Data upload:\n $logData \nError:\n ${throwable.stackTraceToString()}")
    }
}
