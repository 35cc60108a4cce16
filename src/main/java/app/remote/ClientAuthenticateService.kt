/*
 * Calls the client authentication endpoints for login, either as a Single or as a Retrofit Call,
 * and for password reset. Its base URL is built from a domain passed in plus the
 * ClientAuthenticationService.svc path. Its OkHttp client comes from createRetryingClient, which
 * also receives the domain. The companion keeps one instance. create, getInstance and
 * createInstance each build a fresh instance for the given URL and replace the cached one.
 * getInstanceOrCreate builds one only when none is cached, using the root URL for the login type
 * stored in the cache.
 */
package app.remote

import android.content.Context
import android.util.Log
import app.api.LoginType
import app.http.UrlServiceHelper as ServiceUrlHelper
import app.http.HttpClientFactory
import com.google.gson.GsonBuilder
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.request.ResetPasswordRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.service.IClientAuthenticationService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IClientAuthenticateRequest
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters

/**
 * ClientAuthenticateService
 */
class ClientAuthenticateService private constructor(context: Context, domainURL: String) : HttpClientFactory(), IClientAuthenticateRequest {

    /**
     * service
     */
    val service: IClientAuthenticationService

    /**
     * constructor
     */
    init {
        // create client
        val okHttpClient = this.createRetryingClient(context, domainURL)

        // create RxAdapter object
        val loggingAdapterFactory = RxJava2CallAdapterFactory.create()

        // url of service
        val url = String.format("%s/Service/%s/", domainURL, "ClientAuthenticationService.svc")
        Log.d("_ServiceBase", url)

        // create gson object
        val gson = GsonBuilder().setLenient().create()

        // Retrofit requires a base URL ending in '/', which the format string above supplies after
        // the .svc segment.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(loggingAdapterFactory)
            .client(okHttpClient)
            .build()

        // create service object
        this.service = retrofit.create(IClientAuthenticationService::class.java)
    }

    /**
     * loginMobile()
     */
    override fun loginMobile(userName: String, password: String): Single<LoginResponse> {
        // The third LoginRequest argument is fixed to true, and loginMobileSync builds the same
        // request.
        val param = LoginRequest(userName, password, true)
        return this.service.loginMobile(param)
    }

    /**
     * loginMobileSync()
     */
    override fun loginMobileSync(userName: String, password: String): Call<LoginResponse> {
        // This returns an unstarted Call, so the caller chooses between execute and enqueue.
        val param = LoginRequest(userName, password, true)
        return this.service.loginMobileSync(param)
    }

    /**
     * Cấp lại mật khẩu
     */
    override fun resetPassword(userName: String): Single<MISAServiceResponse> {
        // Only the user name is sent for a reset.
        val param = ResetPasswordRequest(userName)
        return this.service.resetPassword(param)
    }

    /**
     * companion object
     */
    companion object {
        /**
         * instance of authenticate service object
         */
        private var instance: ClientAuthenticateService? = null

        /**
         * getInstanceOrCreate()
         */
        fun getInstanceOrCreate(): ClientAuthenticateService? {
            // Only this path reads the login type from the Cache_Sync_LoginType cache entry and
            // maps it through LoginType.fromValue to a root URL.
            if (instance == null) {
                // get domain URL
                val url = ServiceUrlHelper.getInstance().getRootURL(LoginType.fromValue(CacheManager.getCache().getInt("Cache_Sync_LoginType")))
                // createInstance also stores the new instance, so later calls here return it
                // without reading the cache again.
                return this.createInstance(url)
            }

            // When an instance is cached, any earlier URL is reused, even if the cached login type
            // has changed since.
            return instance
        }

        /**
         * create and getInstance both behave like createInstance: a new client is built and
         * replaces the cached instance on every call, even for the same URL.
         */
        fun create(baseUrl: String) = createInstance(baseUrl)

        fun getInstance(baseUrl: String) = createInstance(baseUrl)

        /**
         * This returns the cached instance, or null, without building one.
         */
        fun getInstanceOrNull() = instance

        /**
         * createInstance()
         */
        fun createInstance(baseUrl: String): ClientAuthenticateService {
            // contruct AuthenticateService
            instance = ClientAuthenticateService(App.instance!!, baseUrl)

            // The non-null assertion holds because instance was assigned on the line above.
            return instance!!
        }
    }

    /**
     * destroy
     */
    @Suppress("unused")
    fun destroy() {
        // remove refence to this object
        ClientAuthenticateService.instance = null

        // logger
        Log.d("KDS-Synchronize", "ClientAuthenticateService was destroyed!")
    }
}
