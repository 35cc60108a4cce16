/*
 * Sends change-password requests to the company mobile service through Retrofit. The constructor
 * builds an OkHttp client from HttpClientFactory and gets the base URL from ServiceUrlHelper for
 * ServiceName.COMPANY_MOBILE. It then creates the IChangePasswordService proxy with a lenient Gson
 * converter and RxJava2 call adapters. changePassword wraps both passwords in a request object and
 * returns the proxy's Single. The companion caches one instance, built on first access from
 * App.instance, and destroy clears it so the next access builds a new client and looks up the URL
 * again.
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
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.request.ChangPasswordParamRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.service.IChangePasswordService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IChangePasswordRequest

class ChangePasswordService(context: Context) : HttpClientFactory(), IChangePasswordRequest {

    /**
     * service
     */
    val service: IChangePasswordService

    /**
     * constructor
     */
    init {
        // create client
        val okHttpClient = this.createClient(context)

        // create RxAdapter object
        val loggingAdapterFactory = RxJava2CallAdapterFactory.create()

        // url of service
        val url = ServiceUrlHelper.getInstance().buildServiceUrl(ServiceName.COMPANY_MOBILE)
        // The URL is read once here, so later changes seen by ServiceUrlHelper only apply after
        // destroy and a rebuild.
        Log.d("_ServiceBase", url)

        // create gson object
        val gson = GsonBuilder().setLenient().create()

        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(loggingAdapterFactory)
            .client(okHttpClient)
            .build()

        // create service object
        service = retrofit.create(IChangePasswordService::class.java)
    }

    // Đổi mật khẩu tài khoản
    override fun changePassword(currentPassword: String, newPassword: String): Single<MISAServiceResponse> {
        // Nothing is sent yet: Retrofit's RxJava2 Single starts the request only when it is
        // subscribed, and again on each new subscription.
        val param = ChangPasswordParamRequest()
        param.oldPassword = currentPassword
        param.newPassword = newPassword

        return this.service.changePassword(param)
    }

    /**
     * companion object
     */
    companion object {
        /**
         * instance of service object
         */
        private var instance: ChangePasswordService? = null

        /**
         * getInstanceOrNull()
         */
        fun getInstance() = getOrCreateInstance()

        /**
         * This never creates an instance. It returns null until getInstance or getOrCreateInstance
         * has run, and again after destroy.
         */
        fun getInstanceOrNull(): ChangePasswordService? {
            return if (instance == null) null else instance
        }

        /**
         * getOrCreateInstance()
         */
        fun getOrCreateInstance(): ChangePasswordService {
            // The instance is built lazily from the application context, so App.instance must be
            // set before first use or the !! throws.
            if (instance == null) {
                // construct service
                instance = ChangePasswordService(App.instance!!)
            }

            return instance!!
        }
    }

    /**
     * destroy
     */
    @Suppress("unused")
    fun destroy() {
        // remove refence to this object
        ChangePasswordService.instance = null

        // logger
        Log.d("KDS-Synchronize", "ChangePasswordService was destroyed!")
    }
}
