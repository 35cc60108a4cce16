/*
 * Retrofit POST that uploads sync data in a SyncUploadRequest body and returns the server's reply
 * as a raw String.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadRequest

interface ISynchronizeServiceUp {
    @POST("SyncUploadData")
    fun requestSyncUpload(@Body syncUploadRequest: SyncUploadRequest): Single<String>
}
