/*
 * Maps the raw upload response to one of the two callbacks given at construction, after parsing it
 * with Gson into a SyncUploadResult.
 */
package app.sync

import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadResult
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class SyncUploadResultHandler(

    private val onSuccess: () -> Unit,
    private val onError: (Int, String?) -> Unit

) : (String?) -> Unit {

    override fun invoke(result: String?) {

        onUploadResult(result)
    }

    fun onUploadResult(result: String?) {

        // A null or empty response is reported as a service error.
        if (result == null || result.isEmpty()) {

            onError(SyncErrorCode.ERROR_SERVICE.value, null)
            return
        }

        val res = GsonHelper.getInstance().fromJson(result, SyncUploadResult::class.java)
        // Success needs both the success flag and an errorType equal to NONE. Otherwise the parsed
        // errorType goes to onError, so a response with success true but another errorType still
        // fails.
        if (res.success && res.errorType == SyncErrorCode.NONE.value) {

            onSuccess()
        } else {

            onError(res.errorType, null)
        }
    }
}
