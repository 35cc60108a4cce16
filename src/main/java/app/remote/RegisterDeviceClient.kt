/*
 * Wraps a device-registration endpoint in a Retrofit proxy whose path the caller chooses. The
 * constructor joins baseUrl and apiName into the service base URL, and registerDeviceOnline
 * forwards its parameter to that proxy. A companion singleton keeps the first instance built, so
 * create and getInstanceWithUrl apply their arguments only on the first call.
 */
package app.remote

import android.content.Context
import android.util.Log
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters
import app.http.HttpClientFactory
import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.request.RegisterDeviceInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.service.IRegisterDeviceService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IRegisterDeviceRequest

class RegisterDeviceClient(
    context: Context, baseUrl: String, apiName: String
) : HttpClientFactory(),
    IRegisterDeviceRequest {

    private var service: IRegisterDeviceService

    /**
     * Returns a lazy Single, so the request runs on subscription and the response body comes back
     * as a String.
     */
    override fun registerDeviceOnline(param: RegisterDeviceInfoParam): Single<String>{
        return service.registerDeviceOnline(param)
    }

    companion object {
        private var instance: RegisterDeviceClient? = null

        fun create(baseUrl: String, apiName: String) = getInstanceWithUrl(baseUrl, apiName)

        /**
         * Later calls return the cached client even when baseUrl or apiName differ, which keeps
         * the first URL for the life of the process.
         */
        fun getInstanceWithUrl(baseUrl:String,apiName: String): RegisterDeviceClient {
            if (instance == null) {
                instance = RegisterDeviceClient(App.appContext,baseUrl,apiName)
            }
            return instance as RegisterDeviceClient
        }
    }

    init {
        val client: OkHttpClient = createClient(context)
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val serviceBaseURL =
            String.format(
                "%s/Service/%s/",
                baseUrl,
                apiName
            )
        Log.d("_ServiceBase", serviceBaseURL)
        val retrofit = Retrofit.Builder()
            .baseUrl(serviceBaseURL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(adapterFactory)
            .client(client)
            .build()
        service = retrofit.create(
            IRegisterDeviceService::class.java)
    }
}
