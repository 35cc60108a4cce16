/*
 * Sends label print jobs to a print service addressed per call by the host and port in PrintInfo.
 * Each printLabel call builds a fresh OkHttp client and Retrofit proxy for that address. It then
 * serializes a print request to JSON and wraps that text in CommonPrintParam before sending. The
 * singleton keeps no connection state, so one instance serves every printer.
 */
package app.remote

import android.util.Log
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapters
import app.api.PrintJobType
import app.http.HttpClientFactory
import com.google.gson.GsonBuilder
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.CommonPrintParam
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintLabelParam
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintRequestParam
import vn.com.cyretro.qlnh.kdsbarcom.service.IPrintService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IPrintRequest
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class PrintClient : HttpClientFactory(), IPrintRequest {

    override fun printLabel(printInfo: PrintInfo, param: PrintLabelParam): Single<String> {

        val client = createClient(App.appContext)
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val serviceBaseURL = "http://" + printInfo.ipMac + ":" + printInfo.port
        val fullServiceURL =
            String.format("%s/Service/%s/", serviceBaseURL,
            "PrintService.svc")
        Log.d("_ServiceBase", fullServiceURL)
        val retrofit = Retrofit.Builder()
            .baseUrl(fullServiceURL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(adapterFactory)
            .client(client)
            .build()
        val service = retrofit.create(IPrintService::class.java)

        // The request is serialized to a JSON string first and sent as the data field, so the body
        // carries JSON nested as text inside JSON.
        val commonParam = CommonPrintParam(
            data = GsonHelper.getInstance().toJson(
                PrintRequestParam(
                    PrintJobType.PRINT_LABEL.value,
                    AppCache.getDefault().getString("Cache_Sync_DeviceID") ?: "",
                    "00000000-0000-0000-0000-000000000000",
                    param
                ), PrintRequestParam::class.java
            )
        )

        // The proxy is not kept, so a new client and Retrofit instance are built for every label,
        // even for repeated prints to the same printer.
        return service.printLabel(commonParam)
    }

    companion object {

        private var instance: PrintClient? = null

        fun getInstance(): PrintClient {
            if (instance == null) {
                instance = PrintClient()
            }
            return instance as PrintClient
        }
    }
}
