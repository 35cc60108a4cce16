/*
 * Contract for synchronization: fetching change lists, downloading sync data, uploading,
 * generating and validating tokens, and resetting. It has no Retrofit annotations, so it is
 * implemented in code rather than generated by Retrofit. Its method names mirror those of
 * ISynchronizeServiceDown and ISynchronizeServiceUp, whose calls take single request bodies
 * instead of separate arguments.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Observable
import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam

interface ISynchronizeService {
    /**
     * Company, user, token, branch and the sync-time list are nullable, so callers may pass null
     * for them.
     */
    fun requestGetChange(type: Int, companyCode: String?, username: String?, token: String?, branchID: String?,
                         lastSyncTimeList: List<LastSyncTime>?, isFollowDocumentCode: Boolean, pageSize: Int): Single<String>
    /**
     * Typed as an Observable, so the download may emit more than one String.
     */
    fun requestGetSyncData(syncDownloadRequest: SyncDownloadRequest): Observable<String>
    fun requestSyncUpload(syncUploadParam: SyncUploadParam): Single<String>
    fun requestSyncGenerateToken(username: String?, macAddress: String?): Single<String>
    fun requestValidateSyncDataWithoutToken(companyCode: String, username: String, macAddress: String, branchID: Int): Single<String>
    fun reset()
}
