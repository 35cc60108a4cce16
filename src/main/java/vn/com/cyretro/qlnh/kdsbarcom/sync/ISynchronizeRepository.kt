package vn.com.cyretro.qlnh.kdsbarcom.sync

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.IOException
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IFetchMappingOrderResponseNavigate
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerSyncDownloadDataResponse

/**
 * Lớp interface đồng bộ dữ liệu
 */
interface ISynchronizeRepository {
    /**
     * Tải dữ liệu đồng bộ
     */
    @Throws(Exception::class)
    fun startSyncDownloadData(
        taskId: Int,
        iHandlerSyncDownloadDataResponse: IHandlerSyncDownloadDataResponse
    ): Disposable

    /**
     * Kiểm tra login
     */
    fun requestValidateSyncDataWithoutToken(onSuccess: () -> Unit, onError: (Int, String?) -> Unit): Disposable

    /**
     * Hàm request khởi tạo token
     */
    fun requestSyncGenerateToken(handler: IHandlerServiceReponse): Disposable

    /**
     * Thực hiện đồng bộ dữ liệu
     */
    @Throws(Exception::class)
    fun startSyncUploadData(handler: IHandlerServiceReponse, isShowDialogSync: Boolean): Disposable?

    /**
     * Thực hiện đồng bộ dữ liệu
     */
    @Throws(Exception::class)
    fun startSyncUploadData(handler: IHandlerServiceReponse): Disposable?

    /**
     * Cập nhật lại thời gian sync
     */
    @Throws(Exception::class)
    fun updateLastSyncTime(type: String, sqlValue: String)

    /**
     * Hàm update sync time
     */
    fun updateLastSyncTime()

    /**
     * Hàm clear thời gian sync
     */
    fun clearLastSyncTime()

    /**
     * Hàm clear lại serviceDeviceID
     */
    fun clearServiceDeviceID()

    /**
     * Tải danh sách mapping order ledger
     */
    fun fetchMappingOrderLedger(handler: IFetchMappingOrderResponseNavigate): Disposable

    /**
     * Hàm tải danh sách mapping order ledger cho hóa đơn
     */
    fun fetchMappingOrderLedgerForInvoice(navigation: IHandlerServiceReponse): Disposable

    /**
     * Gọi hàm đồng bộ dữ liệu qua groupID
     */
    fun syncDownloadByGroupID(request: SyncDownloadRequest): Observable<String>

    /**
     * Đồng bộ dữ liệu
     */
    @Throws(IOException::class)
    fun callSyncUpDataBySynchronizeDataList(handler: IHandlerServiceReponse, lst: MutableList<SynchronizeData>?): Disposable?

    /**
     * Đồng bộ dữ liệu
     */
    @Throws(IOException::class)
    fun callSyncUpDataBySynchronizeDataList(
        handler: IHandlerServiceReponse,
        lst: MutableList<SynchronizeData>?,
        isShowDialogSync: Boolean
    ): Disposable?
}
