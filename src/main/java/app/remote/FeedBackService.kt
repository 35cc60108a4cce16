/*
 * Sends customer feedback and fetches the feedback history from the FEED_BACK service. The
 * constructor resolves the service URL and builds a Retrofit proxy with a lenient Gson converter
 * and RxJava2 adapters. The two methods pass their arguments to that proxy and return its Single.
 * The companion caches one instance, created on first access from App.instance and cleared by
 * destroy.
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
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.request.SendFeedBackParamRequest
import vn.com.cyretro.qlnh.kdsbarcom.service.IFeedBackService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IFeedBackRequest

/**
 * The constructor is public, but only getOrCreateInstance stores the instance that
 * getInstanceOrNull and destroy work on.
 */
class FeedBackService(context: Context) : HttpClientFactory(), IFeedBackRequest {

    /**
     * service
     */
    val service: IFeedBackService

    /**
     * constructor
     */
    init {
        // create client
        val okHttpClient = this.createClient(context)

        // create RxAdapter object
        val loggingAdapterFactory = RxJava2CallAdapterFactory.create()

        // url of service
        val url =
            ServiceUrlHelper.getInstance().buildServiceUrl(ServiceName.FEED_BACK)
        // The URL is fixed when the instance is built, and the cached instance keeps it until
        // destroy.
        Log.d("_ServiceBase", url)

        // create gson object
        val gson = GsonBuilder().setLenient().create()

        // The lenient Gson lets slightly malformed JSON responses parse instead of failing.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(loggingAdapterFactory)
            .client(okHttpClient)
            .build()

        // create service object
        service = retrofit.create(IFeedBackService::class.java)
    }

    // Gửi phản hồi của khách hàng đến hệ thống
    override fun sendFeedback(body: SendFeedBackParamRequest): Single<JSONObject> {
        // The request body is passed unchanged, and the response is delivered as a JSONObject.
        return service.sendFeedback(body)
    }

    // Lấy phản hồi ra để update cho lịch sử phản hồi
    override fun getHistoryFeedback(
        username: String,
        domain: String,
        subDomain: String
    ): Single<String> {
        // Domain and subdomain are joined with no separator, so "abc" and "xyz" are sent as
        // "abcxyz".
        return service.getHistoryFeedback(username, domain + subDomain)
    }

    /**
     * companion object
     */
    companion object {
        /**
         * instance of service object
         */
        private var instance: FeedBackService? = null

        /**
         * getInstanceOrNull()
         */
        fun getInstanceOrNull(): FeedBackService? {
            // This never builds an instance and yields null before first creation or after
            // destroy.
            return if (instance == null) null else instance
        }

        /**
         * getInstance always returns a non-null instance, creating it if needed.
         */
        fun getInstance() = getOrCreateInstance()

        /**
         * getOrCreateInstance()
         */
        fun getOrCreateInstance(): FeedBackService {
            // The instance is built lazily on first use, which requires App.instance to be set.
            if (instance == null) {
                // construct service
                instance = FeedBackService(App.instance!!)
            }

            // The branch above guarantees a value, so the !! holds.
            return instance!!
        }
    }

    /**
     * destroy
     */
    @Suppress("unused")
    fun destroy() {
        // remove refence to this object
        FeedBackService.instance = null

        // logger
        Log.d("KDS-Synchronize", "FeedBackService was destroyed!")
    }
}
