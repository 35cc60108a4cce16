/*
 * Posts API log entries to the ELK service as a Completable. Its construction differs from the
 * other services here: the client comes from createElkClient, and the converter uses the shared
 * GsonHelper instance instead of a new lenient Gson. The companion caches one instance built on
 * first access, and destroy clears it without logging.
 */
package app.remote

import android.content.Context
import android.util.Log
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters
import app.api.ServiceName
import app.http.UrlServiceHelper as ServiceUrlHelper
import app.http.HttpClientFactory
import io.reactivex.Completable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.request.LogReqObj
import vn.com.cyretro.qlnh.kdsbarcom.service.IElkService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IElkRequest
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * ElkService
 */
class ElkService(context: Context) : HttpClientFactory(), IElkRequest {

    /**
     * service
     */
    val service: IElkService

    /**
     * constructor
     */
    init {
        // create client
        val okHttpClient = this.createElkClient(context)

        // create RxAdapter object
        val loggingAdapterFactory = RxJava2CallAdapterFactory.create()

        // url of service
        val url = ServiceUrlHelper.getInstance().buildServiceUrl(ServiceName.ELK)
        // A separate log tag keeps this service's URL apart from the _ServiceBase lines of the
        // other services.
        Log.d("_ServiceBaseForELK", url)

        // create gson object
        val gson = GsonHelper.getInstance()

        // Serialization here follows GsonHelper's settings, the same Gson EventReporter uses for
        // ApiLog JSON.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(loggingAdapterFactory)
            .client(okHttpClient)
            .build()

        // create service object
        this.service = retrofit.create(IElkService::class.java)
    }

    /**
     * send api log
     */
    override fun logAPIMISA(param: LogReqObj): Completable {
        // The Completable carries no response body, only success or error, and the request runs
        // only when it is subscribed.
        return this.service.logAPIMISA(param)
    }

    /**
     * companion object
     */
    companion object {
        /**
         * instance of service object
         */
        private var instance: ElkService? = null

        /**
         * getInstanceOrNull()
         */
        fun getInstanceOrNull(): ElkService? {
            // This returns the cached instance or null without creating it.
            return instance
        }

        /**
         * getOrCreateInstance()
         */
        fun getOrCreateInstance(): ElkService {
            // The constructor is public, but this is the only path that stores an instance in the
            // cache.
            if (instance == null) {
                // construct service
                instance = ElkService(App.instance!!)
            }

            // The cache is filled just above, so the !! cannot fail here.
            return instance!!
        }
    }

    /**
     * destroy
     */
    @Suppress("unused")
    fun destroy() {
        // remove refence to this object
        ElkService.instance = null
    }
}
