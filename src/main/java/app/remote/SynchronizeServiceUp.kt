/*
 * Builds the Retrofit client for the upload sync endpoint and sends upload parameters through it.
 * requestSyncUpload serializes a SyncUploadParam to a JSON string with GsonHelper, wraps it in
 * SyncUploadRequest and returns the service's Single unchanged. The service is built once in the
 * initializer from the URL and HTTP client configured for ServiceName.APIUP. The companion caches
 * one instance for getOrCreate, and destroy clears that cache so the next call builds a new
 * client.
 */
package app.remote

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import io.reactivex.Single
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters
import app.api.ServiceName
import app.http.HttpClientFactory
import app.http.UrlServiceHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadRequest
import vn.com.cyretro.qlnh.kdsbarcom.service.ISynchronizeServiceUp
import vn.com.cyretro.qlnh.kdsbarcom.service.request.ISynchronizeUpRequest
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class SynchronizeServiceUp(context: Context): HttpClientFactory(), ISynchronizeUpRequest{
    override fun requestSyncUpload(param: SyncUploadParam): Single<String> {
        val data=GsonHelper.getInstance().toJson(param,SyncUploadParam::class.java)
        // The param object reaches the service only as JSON text inside the request wrapper.
        return service.requestSyncUpload(SyncUploadRequest(data))
    }
    /**
     * Assigned in init during construction, so it is set before requestSyncUpload can use it.
     */
    var service: ISynchronizeServiceUp;
    init {
        val serviceName = ServiceName.APIUP
        /**
         * Cho phép cấu hình client riêng cho mỗi service
         */
        val client = createServiceClient(serviceName)
        val rxAdapter = RxJava2CallAdapterFactory.create()
        // The URL is read once per instance, so only an instance built after destroy sees a
        // changed URL.
        val baseUrl = UrlServiceHelper.getInstance().getUrl(serviceName);



        Log.d("_ServiceBase", baseUrl);
        // Same setup as the download client: lenient Gson for responses that are not strict JSON,
        // and RxJava2 adapters so the upload call can return a Single.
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
            .create(ISynchronizeServiceUp::class.java)

    }

    companion object{
        private var instance: SynchronizeServiceUp?=null
        fun getOrCreate():SynchronizeServiceUp{
            // Created on the first call with the application context and reused until destroy
            // clears the cache.
            if(instance==null){
                instance=SynchronizeServiceUp(App.getAppContext())
            }
            return instance!!
        }
        fun getInstanceOrNull():SynchronizeServiceUp?{
            return if(instance!=null){
                instance
            }else {
                null
            }
        }
    }

    /**
     * Only the companion's cache is cleared. This object stays usable by anything that still holds
     * it.
     */
    fun destroy(){
        instance=null
        Log.d("KDS-Synchronize","SynchronizeServiceUp was destroyed!")
    }

}
