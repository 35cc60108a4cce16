/*
 * Talks to the public service through up to two Retrofit proxies. publicService is always built
 * from the URL that ServiceUrlHelper resolves, while serviceUrl is built only when a non-empty
 * base URL reaches the constructor. License lookups by hardware ID use serviceUrl, and live-update
 * checks and device-management updates use publicService. All companion factories share one
 * instance slot, so the first factory to run decides whether serviceUrl exists and which URL it
 * targets.
 */
package app.remote

import android.content.Context
import android.util.Log
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters
import app.api.ServiceName
import app.http.UrlServiceHelper as ServiceUrlHelper
import app.http.HttpClientFactory
import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.request.GetLicenseObjectInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateDeviceManagementParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.service.IPublicService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IPublicRequest

/**
 * Đối tượng xử lý kết nối service dịch vụ public
 */

class PublicClient(context: Context,baseUrl:String) : HttpClientFactory(), IPublicRequest {

    /**
     * Assigned only in the non-empty baseUrl branch of init. Reading it on an instance built with
     * an empty URL throws UninitializedPropertyAccessException.
     */
    lateinit var serviceUrl: IPublicService

    private val publicService: IPublicService

    /**
     * Requires an instance created with a non-empty baseUrl; otherwise serviceUrl is unset and
     * this call throws before any request is made.
     */
    override fun getLicenseObjectInfoWithHardwareID(param:GetLicenseObjectInfoParam): Single<LicenseGerResponse> {
        return serviceUrl.getLicenseObjectInfoWithHardwareID(param)
    }

    companion object {
        private var instance: PublicClient? = null

        fun getInstance(): PublicClient {
            if (instance == null) {
                // The empty URL skips the serviceUrl branch in init, so an instance made here
                // supports only the publicService calls.
                instance = PublicClient(App.appContext,"")
            }
            return instance as PublicClient
        }
        /**
         * Returns any existing instance unchanged and ignores baseUrl, even when that instance
         * came from getInstance and has no serviceUrl.
         */
        fun getInstanceWithUrl(baseUrl:String): PublicClient {
            if (instance == null) {
                instance = PublicClient(App.appContext,baseUrl)
            }
            return instance as PublicClient
        }

        fun create(baseUrl: String) = getInstanceWithUrl(baseUrl)

        fun getInstanceOrNull(): PublicClient? {
            return instance
        }
    }

    init {
        val client: OkHttpClient = createClient(context)
        val type = RxJava2CallAdapterFactory.create()
        val serviceBaseURL = ServiceUrlHelper.instance.buildServiceUrl(ServiceName.PUBLIC_SERVICE)
        Log.d("_ServiceBase", serviceBaseURL)
        val retrofit = Retrofit.Builder()
            .baseUrl(serviceBaseURL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(type)
            .client(client)
            .build()

        publicService = retrofit.create(IPublicService::class.java)
        if(baseUrl.length>0){
            val publicUrlClient: OkHttpClient = createClient(context)
            val publicUrltype = RxJava2CallAdapterFactory.create()
            val publicUrlBaseURL = String.format(
                "%s/Service/%s/",
                baseUrl,
                "PublicService.svc"
            )
            Log.d("_ServiceBase", publicUrlBaseURL)
            val publicUrlRetrofit = Retrofit.Builder()
                .baseUrl(publicUrlBaseURL)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(CallAdapters.create())
                .addCallAdapterFactory(publicUrltype)
                .client(publicUrlClient)
                .build()

            serviceUrl = publicUrlRetrofit.create(IPublicService::class.java)
        }
    }

    override fun checkLiveUpdateInfo(): Single<String>{
        // Sends fixed arguments and delivers the response body as a raw String.
        return  publicService.checkLiveUpdateInfo(5, "127.0.0.0")
    }

    /**
     * Clears the shared slot so the next factory call builds a new instance, which is the only way
     * to switch to a different base URL.
     */
    fun destroy() {
        PublicClient.instance = null
    }

    override fun updateDeviceManagement(param: UpdateDeviceManagementParam): Single<MISAServiceResponse> {
        return publicService.updateDeviceManagement(param)
    }

}
