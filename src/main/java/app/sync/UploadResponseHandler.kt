/*
 * Reads the server's reply to a batched upload of SynchronizeData rows. It then deletes those rows
 * locally, sends the next batch, or reports an error. A non-empty reply is read as compressed text
 * into a SyncUploadResult, and success needs both the success flag and an errorType equal to NONE.
 * Every branch makes one callback call, except the chained-batch case.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import app.util.decompress
import app.util.openCompressedReader
import app.event.EventReporter
import sync.model.ApiLog
import sync.model.SyncStatus
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadResult
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

internal class UploadResponseHandler(
    private val deleteSyncData: Boolean,
    private val syncDataList: List<SynchronizeData>,
    private val remainingData: List<SynchronizeData>?,
    private val callback: IHandlerServiceReponse,
    private val repository: SynchronizeRepository,
    private val uploadParam: SyncUploadParam
) : Function1<String?, Unit> {

    override fun invoke(response: String?) {
        handleUploadResponse(response)
    }

    private fun handleUploadResponse(response: String?) {
        if (!response.isNullOrEmpty()) {
            // Decompressed separately from the stream below; this text only feeds the event sent
            // at the end.
            val responseDecompressed = response.decompress()
            val stream = response.openCompressedReader()
            var returnValue: SyncUploadResult? = null

            // A null reader leaves returnValue null, which is reported as ERROR_PARSER.
            if (stream != null) {
                val gson = GsonHelper.getInstance()
                returnValue = gson.fromJson(stream, SyncUploadResult::class.java)
            }

            if (returnValue != null) {
                if (returnValue.success && returnValue.errorType == SyncErrorCode.NONE.value) {
                    if (deleteSyncData) {
                        Log.d("KDS-Synchronize =>", "Thực hiện xóa dữ liệu trong SynchronizeData đi.")
                        // Rows are deleted only after the server has accepted them, so a rejected
                        // upload keeps them in the local table.
                        if (DLSynchronizeData.getInstance().deleteSynchronizeData(syncDataList)) {
                            Log.d("KDS-Synchronize =>", "Xóa dữ liệu trong SynchronizeData thành công.")

                            // Data that did not fit into this batch is uploaded next
                            if (!remainingData.isNullOrEmpty()) {
                                // The same callback is handed on and this handler makes no
                                // callback call here; reporting is left to that call.
                                repository.callSyncUpDataBySynchronizeDataList(callback, remainingData.toMutableList())
                            } else {
                                Log.d("KDS-Synchronize =>", "Dữ liệu đã được upload lên Cloud.")
                                callback.onSuccess()
                            }
                        } else {
                            // The upload itself succeeded, but the rows stay in the local table
                            // after this error.
                            callback.onError(SyncErrorCode.DELETE_SYNC_UPLOAD_ERROR.value, null)
                            val logData = GsonHelper.getInstance().toJson(syncDataList, List::class.java)
                            AppLogger.logSyncData("Data upload:\n + $logData +\nError: ${SyncErrorCode.DELETE_SYNC_UPLOAD_ERROR}")
                        }
                    } else {
                        Log.d("KDS-Synchronize =>", "Dữ liệu đã được upload lên Cloud.")
                        callback.onSuccess()
                    }
                } else {
                    Log.d("KDS-Synchronize =>", "Có lỗi khi upload dữ liệu lên Cloud: ${returnValue.errorType} - ${returnValue.message}")
                    val logData = GsonHelper.getInstance().toJson(syncDataList, List::class.java)
                    AppLogger.logSyncData("Data upload:\n $logData \nCó lỗi khi upload dữ liệu lên Cloud: \n${returnValue.errorType} - ${returnValue.message}")
                    // The server's own errorType is passed through unchanged as the error code.
                    callback.onError(returnValue.errorType, null)
                }
            } else {
                val logData = GsonHelper.getInstance().toJson(syncDataList, List::class.java)
                AppLogger.logSyncData("Data upload:\n $logData \nResponse null: \n${SyncErrorCode.ERROR_PARSER}")
                callback.onError(SyncErrorCode.ERROR_PARSER.value, null)
            }

            val gson = GsonHelper.getInstance()
            val ob = gson.toJson(uploadParam, SyncUploadParam::class.java)
            // Sent for every non-empty reply, whatever the parse or server result, with the
            // decompressed body as the response text.
            EventReporter.sendEvent(SyncStatus.UploadSuccess, ApiLog("", "", ob, 0, responseDecompressed, ""))
        } else {
            Log.d("KDS-Synchronize =>", "Có lỗi khi upload dữ liệu lên Cloud")
            // Null and empty replies both take this path and are reported as ERROR_SERVICE rather
            // than as a parse error.
            callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)

            val gson = GsonHelper.getInstance()
            val ob = gson.toJson(uploadParam, SyncUploadParam::class.java)
            EventReporter.sendEvent(SyncStatus.UploadFailRemote, ApiLog("", "", ob, 0, "", "Có lỗi khi upload dữ liệu lên Cloud"))

            val logData = GsonHelper.getInstance().toJson(syncDataList, List::class.java)
            AppLogger.logSyncData("Data upload:\n $logData \nResponse null: \n${SyncErrorCode.ERROR_SERVICE}")
        }
    }
}
