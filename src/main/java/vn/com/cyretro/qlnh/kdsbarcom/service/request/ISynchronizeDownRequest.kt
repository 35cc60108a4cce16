/*
 * Declares the download side of synchronization: a credential check without a token, token
 * generation for a license and synchronize ID, paged change queries with a row limit, a last value
 * and the fields to check, and a data query. Each result arrives as a raw String. Login type is
 * passed as a plain Int here, not as LoginType. Only requestGetSyncData returns an Observable
 * rather than a Single.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Observable
import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest

interface ISynchronizeDownRequest {
    /**
     * Lấy dữ liệu thay đổi
     */
    fun requestGetChange(
        rowLimit: Int,
        encryptID: String?,
        licenseGreenCode: String?,
        lastValue: String?,
        applicationGroupID: String?,
        fieldsCheckChange: List<LastSyncTime>?,
        isScroll: Boolean,
        loginType: Int
    ): Single<String>

    /**
     * Kiểm tra login
     */
    fun requestValidateSyncDataWithoutToken(
        userCode: String,
        password: String,
        licenseGreen: String,
        loginType: Int
    ): Single<String>

    /**
     * Khởi tạo token đồng bộ
     */
    fun requestSyncGenerateToken(licenseGreenCode: String?, synchronizeID: String?): Single<String>

    /**
     * Query dữ liệu để tải xuống
     */
    fun requestGetSyncData(request: SyncDownloadRequest): Observable<String>
}
