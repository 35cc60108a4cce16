/*
 * Wraps a Retrofit service for license lookups behind a process-wide singleton. The first call to
 * create or getInstanceWithUrl builds the instance with the application context and the given base
 * URL. The init block then combines an OkHttp client, lenient Gson and RxJava2 adapters into
 * Retrofit and creates the service proxy. getLicenseObjectDeviceManagerInfo only forwards its
 * three arguments to that proxy.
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
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.service.ILicenseServiceClientService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.ILicenseServiceClientRequest

class LicenseClient(context: Context,baseUrl:String) : HttpClientFactory(),
    ILicenseServiceClientRequest {
    private var service: ILicenseServiceClientService
    override fun getLicenseObjectDeviceManagerInfo(
        hardwareID: String,
        pageIndex: Int,
        pageSize: Int
    ): Single<LicenseGerResponse> {
        // The Retrofit RxJava2 Single is lazy, so no request is sent until a caller subscribes.
        return service.getLicenseObjectDeviceManagerInfo(hardwareID,pageIndex,pageSize)
    }

    companion object {
        private var instance: LicenseClient? = null

        fun create(baseUrl: String) = getInstanceWithUrl(baseUrl)

        /**
         * Once an instance exists, later calls return it unchanged and ignore their baseUrl, so
         * the URL from the first call stays in effect for the life of the process.
         */
        fun getInstanceWithUrl(baseUrl:String): LicenseClient {
            if (instance == null) {
                instance = LicenseClient(App.appContext,baseUrl)
            }
            return instance as LicenseClient
        }
    }

    init {
        val client: OkHttpClient = createClient(context)
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val serviceBaseURL =
            String.format(
                "%s/Service/%s/",
                baseUrl,
                "LicenseServiceClient.svc"
            )
        Log.d("_ServiceBase", serviceBaseURL)
        val retrofit = Retrofit.Builder()
            .baseUrl(serviceBaseURL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(adapterFactory)
            .client(client)
            .build()
        service = retrofit.create(ILicenseServiceClientService::class.java)
    }
}
