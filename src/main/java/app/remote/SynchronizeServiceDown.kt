/*
 * Builds one Retrofit client for the download sync endpoint and turns plain arguments into the
 * request bodies that endpoint expects. Each request method fills a parameter object, serializes
 * it to a JSON string with GsonHelper, wraps that string in a request type and hands it to the
 * generated service. It returns the service's RxJava Single or Observable unchanged. The service
 * is built once in the initializer from the URL and HTTP client configured for
 * ServiceName.APIDOWN. The companion caches one instance for getOrCreate, and destroy drops that
 * cache so the next getOrCreate builds a fresh client.
 */
package app.remote

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters
import app.api.DeviceType
import app.api.ServiceName
import app.http.HttpClientFactory
import app.http.UrlServiceHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncGetChangeParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncGetChangeRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncTokenParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncTokenRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadRequest
import vn.com.cyretro.qlnh.kdsbarcom.service.ISynchronizeServiceDown
import vn.com.cyretro.qlnh.kdsbarcom.service.request.ISynchronizeDownRequest
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * The constructor is private, so callers get the shared instance through getOrCreate in the
 * companion.
 */
class SynchronizeServiceDown private constructor(context: Context):HttpClientFactory(), ISynchronizeDownRequest{

    override fun requestValidateSyncDataWithoutToken(
        branchID: String,
        companyCode: String,
        versionDB: String,
        isReset: Int
    ): Single<String> {
        // isReset is passed through as resetVersion. The parameters reach the service only as
        // serialized JSON text inside SyncUploadRequest, not as separate fields.
        var param:SyncUploadParam=SyncUploadParam()
        param.branchID=branchID
        param.companyCode=companyCode
        param.version=versionDB
        param.resetVersion=isReset
        val data=GsonHelper.getInstance().toJson(param,SyncUploadParam::class.java)
        return service.requestValidateSyncDataWithoutToken(SyncUploadRequest(data))
    }

    override fun requestSyncGenerateToken(branchID: String?, companyCode: String?): Single<String> {
        val param= SyncTokenParam()
        param.branchID=branchID
        param.companyCode=companyCode
        val data=GsonHelper.getInstance().toJson(param,SyncTokenParam::class.java)
        return service.requestSyncGenerateToken(SyncTokenRequest(data))
    }

    /**
     * No serialization happens here: the caller supplies the finished SyncDownloadRequest, and the
     * result is an Observable rather than a Single.
     */
    override fun requestGetSyncData(request: SyncDownloadRequest): Observable<String> {
        return service.requestGetSyncData(request)
    }

    override fun requestGetChange(
        groupType:Int,
        branchID: String?,
        companyCode: String?,
        token: String?,
        serverDeviceID: String?,
        listLastSyncTime: List<LastSyncTime>?,
        isFirstTime: Boolean,
        currentVersion: Int
    ): Single<String> {
        val pr=SyncGetChangeParam()
        pr.branchID=branchID
        pr.companyCode=companyCode
        pr.token=token
        pr.serverDeviceID=serverDeviceID
        pr.listLastSyncTime=listLastSyncTime
        pr.isFirst=isFirstTime
        // version is always sent as this fixed string, whatever the caller passes. The caller's
        // currentVersion goes into resetVersion instead.
        pr.version="127.0.0.0"
        pr.resetVersion=currentVersion
        pr.groupType=groupType
        // Every change request carries the kitchen-and-bar mobile device type.
        pr.deviceType=DeviceType.MOBILE_KITCHEN_AND_BAR.value
        val data=GsonHelper.getInstance().toJson(pr,SyncGetChangeParam::class.java)
        return service.requestGetChange(SyncGetChangeRequest(data))
    }

    /**
     * Assigned in init during construction. Every request method delegates to it, so it is set
     * before any of them can run.
     */
    private var service: ISynchronizeServiceDown;
    init {
        val serviceName = ServiceName.APIDOWN
        /**
         * Cho phép cấu hình client riêng cho mỗi service
         */
        val client = createServiceClient(serviceName)
        val rxAdapter = RxJava2CallAdapterFactory.create()
        // The URL is read once per instance, so a changed URL takes effect only in a new instance
        // built after destroy.
        val baseUrl = UrlServiceHelper.getInstance().getUrl(serviceName);



        Log.d("_ServiceBase", baseUrl);
        // Lenient Gson lets the converter accept responses that are not strict JSON. Both
        // call-adapter entries are RxJava2 factories, which is what lets the service methods
        // return Single and Observable.
        service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().setLenient().create()
                )
            )
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(rxAdapter)
            .client(client)
            .build()
            .create(ISynchronizeServiceDown::class.java)

    }

    companion object{
        private var instance: SynchronizeServiceDown?=null
        fun getOrCreate():SynchronizeServiceDown{
            // Built on the first call with the application context. Later calls return the same
            // object until destroy clears the cache.
            if(instance==null){
                instance=SynchronizeServiceDown(App.getAppContext())
            }
            return instance!!
        }
        /**
         * Never creates an instance. It returns null before the first getOrCreate and after
         * destroy.
         */
        fun getInstanceOrNull():SynchronizeServiceDown?{
            return if(instance!=null){
                instance
            }else {
                null
            }
        }
    }


    /**
     * Only the companion's cache is cleared. Anyone still holding this object keeps using its
     * service, and the next getOrCreate builds a new client.
     */
    fun destroy(){
        instance=null
        Log.d("KDS-Synchronize","SynchronizeServiceDown was destroyed!")
    }

}
