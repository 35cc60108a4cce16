/*
 * Routes each sync request to one of two per-endpoint clients. Upload goes to
 * SynchronizeServiceUp, while token, change, data and validation requests go to
 * SynchronizeServiceDown. Both clients come from their shared singletons when the router is
 * constructed. Each call returns the delegate's RxJava type unchanged, and reset clears both
 * singleton caches.
 */
package app.remote

import io.reactivex.Observable
import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam
import vn.com.cyretro.qlnh.kdsbarcom.service.ISynchronizeService

/**
 * Chuyển các yêu cầu đồng bộ tới service tải xuống hoặc tải lên
 */
class SynchronizeServiceRouter : ISynchronizeService{

    companion object{
        private var instance:ISynchronizeService?=null
        fun getInstanceOrNull():ISynchronizeService?{
            return if(instance!=null){
                instance
            }else {
                null
            }
        }
    }

    /**
     * Resolved through getOrCreate at construction, so creating a router also creates any client
     * not yet cached.
     */
    var downService: SynchronizeServiceDown=SynchronizeServiceDown.getOrCreate()

    var upService: SynchronizeServiceUp=SynchronizeServiceUp.getOrCreate()


    override fun requestSyncGenerateToken(branchID: String?, companyCode: String?): Single<String> {
        return downService.requestSyncGenerateToken(branchID,companyCode)
    }

    override fun requestGetChange(groupType:Int,
        branchID: String?,
        companyCode: String?,
        token: String?,
        serverDeviceID: String?,
        listLastSyncTime: List<LastSyncTime>?,
        isFirstTime: Boolean,
        currentVersion: Int
    ): Single<String> {
        // Arguments are forwarded in the same order. The down client then adds the fixed version
        // and device type.
        return downService.requestGetChange(groupType,branchID,companyCode,token,serverDeviceID,listLastSyncTime,isFirstTime,currentVersion)
    }

    override fun requestGetSyncData(request: SyncDownloadRequest): Observable<String> {
        return downService.requestGetSyncData(request)
    }

    override fun requestSyncUpload(param: SyncUploadParam): Single<String> {
        return upService.requestSyncUpload(param)
    }

    override fun requestValidateSyncDataWithoutToken(
        branchID: String,
        companyCode: String,
        versionDB: String,
        isReset: Int
    ): Single<String> {
        return downService.requestValidateSyncDataWithoutToken(branchID, companyCode, versionDB, isReset)
    }

    /**
     * Only the two singleton caches are cleared. The downService and upService fields keep their
     * current objects, so later calls on this router still go through them.
     */
    override fun reset(){
        downService.destroy()
        upService.destroy()
    }

}
