/*
 * Reacts to a failed request for the changed catalog groups by recording the failure and then
 * reporting a service error to the download callback. The failure is recorded twice: once as
 * error-log JSON holding the URL, the parameter and the serialized exception, and once as a
 * GetChangeFail event. Both steps sit in a try that swallows any exception.
 */
package app.sync

import android.util.Log
import app.api.ServiceName
import app.api.SyncErrorCode
import app.event.EventReporter
import app.http.UrlServiceHelper as UrlServiceProvider
import sync.model.ApiLog
import sync.model.SyncStatus
import com.google.gson.JsonObject
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncGetChangeParam
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerSyncDownloadDataResponse
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * Implements (Throwable) -> Unit, so an instance can be handed over as an error lambda; param is
 * used only in the logged payloads.
 */
class ChangeGroupErrorHandler(

    private val param: SyncGetChangeParam,

    private val callback: IHandlerSyncDownloadDataResponse

) : (Throwable) -> Unit {

    override fun invoke(ex: Throwable) {

        ex.printStackTrace()

        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lỗi khi lấy nhóm Danh mục thay đổi dữ liệu.")

        try {

            // Đẩy dữ liệu lên hệ thống (Log lỗi)
            val extraInfo = JsonObject()
            extraInfo.addProperty("url", UrlServiceProvider.getInstance().buildServiceUrl(ServiceName.APIDOWN) + "GetChange")

            extraInfo.addProperty("param", GsonHelper.getInstance().toJson(param, SyncGetChangeParam::class.java))
            // Gson serializes the Throwable object itself here, while the event below carries the
            // stack trace as plain text.
            extraInfo.addProperty("error", GsonHelper.getInstance().toJson(ex, Throwable::class.java))
            val extraInfoJson = GsonHelper.getInstance().toJson(extraInfo, JsonObject::class.java)

            // Đẩy log lỗi
            AppLogger.logErrorJson(extraInfoJson)

            // Đẩy log lỗi Sự kiện lấy thay đổi thất bại
            var url = UrlServiceProvider.getInstance().buildServiceUrl(ServiceName.APIDOWN) + "GetChange"
            var paramJson = GsonHelper.getInstance().toJson(param, SyncGetChangeParam::class.java)
            EventReporter.sendEvent(SyncStatus.GetChangeFail, ApiLog("", url, paramJson, 0, ex.stackTraceToString(), ex.message ?: ""))

        } catch (e: Exception) { }

        // Runs outside the try, so the caller still learns of the error even when logging failed.
        callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)

        AppLogger.logError("Lỗi khi lấy nhóm Danh mục thay đổi dữ liệu.\n ${ex.stackTraceToString()}")
    }
}
