package vn.com.cyretro.qlnh.kdsbarcom.sync

import io.reactivex.disposables.Disposable
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.ISyncDataResult

/**
 * Interface triển khai cho lớp đồng bộ dữ liệu
 */
interface ISynchronizeController {

    /**
     * Hàm triggle đồng bộ dữ liệu
     */
    @Throws(Exception::class)
    fun startSyncUploadData(handler: IHandlerServiceReponse, isShowDialogSync: Boolean): Disposable?

    /**
     * Gọi hàm đồng bộ dữ liệu
     */
    fun synchronize(loginType: Int)

    /**
     * Gọi hàm đồng bộ dữ liệu
     */
    fun synchronize(loginType: Int, onSyncDataResult: ISyncDataResult?)

    /**
     * Hàm clear thông tin để đồng bộ lần đầu
     */
    fun resetForFirstSynchronize()

    /**
     * Reset đồng bộ dữ liệu
     */
    fun resetSynchronizeController()

    /**
     * Hàm reset lại hàm worker
     */
    fun resetSyncWorkerTimer(result: ISyncDataResult?)

    /**
     * Hàm dừng worker đồng bộ uto
     */
    fun stopSyncWorkerTimer()

    /**
     * Start đồng bộ lại worker
     */
    fun startSyncWorkerTimer(result: ISyncDataResult?)

    /**
     * Hàm đồng bộ dữ liệu
     */
    fun startSynchronizeByLogin(result: ISyncDataResult)

    /**
     * Kiểm tra login
     */
    fun requestValidateSyncDataWithoutToken(onSuccess: () -> Unit, onError: (Int, String?) -> Unit)
}
