/*
 * Retrofit POST calls for the download and token side of synchronization: get a change list, fetch
 * sync data, generate a sync token, and validate sync data without a token. Every reply is read as
 * a raw String.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncGetChangeRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncTokenRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadRequest

interface ISynchronizeServiceDown {

    @POST("GetChange")
    fun requestGetChange(@Body syncGetChangeRequest: SyncGetChangeRequest): Single<String>

    /**
     * Declared as an Observable; the RxJava call adapter emits the one response body and then
     * completes.
     */
    @POST("GetSyncData")
    fun requestGetSyncData(@Body syncDownloadRequest: SyncDownloadRequest): Observable<String>

    @POST("SyncGenerateToken")
    fun requestSyncGenerateToken(@Body syncTokenRequest: SyncTokenRequest): Single<String>

    /**
     * The upload request type is the body here, even though this call sits on the download
     * interface.
     */
    @POST("ValidateSyncDataWithoutToken")
    fun requestValidateSyncDataWithoutToken(@Body syncUploadRequest: SyncUploadRequest): Single<String>
}
