/*
 * Declares uploading one SyncUploadParam, with the server reply returned as a raw String.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam

interface ISynchronizeUpRequest {

    fun requestSyncUpload(
        syncUploadParam: SyncUploadParam
    ): Single<String>
}
