/*
 * Sends kitchen-display requests through two Retrofit proxies of the same service interface. One
 * is bound to the mobile-service URL and the other to the company mobile URL, and init builds both
 * once from URLs that ServiceUrlHelper resolves. Each override picks one proxy, so the method, not
 * the interface, decides which server receives a call. The companion holds one instance:
 * getInstance creates it lazily, getInstanceOrNull only looks, and destroy clears the slot so the
 * next getInstance rebuilds both proxies and reads the URLs again.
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
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostDataParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateJustOneOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderOnlineStatusParamString
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.service.IMobileService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.IMobileRequest

class MobileClient(context: Context) : HttpClientFactory(),
    IMobileRequest {
    /**
     * Bound to the mobile-service base URL and used for the return-item quantity queries and the
     * online-order status update.
     */
    val mobileService: IMobileService

    /**
     * Same interface as mobileService but bound to the company mobile URL. It serves
     * postDataPURequest and both order-detail status updates.
     */
    val companyService: IMobileService

    init {
        //MobileService
        val client: OkHttpClient = createClient(context)
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val serviceBaseURL = ServiceUrlHelper.instance.buildServiceUrl(ServiceName.MOBILE_SERVICE)
        Log.d("_ServiceBase", serviceBaseURL)
        val retrofit = Retrofit.Builder()
            .baseUrl(serviceBaseURL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(adapterFactory)
            .client(client)
            .build()
        mobileService = retrofit.create(IMobileService::class.java)

        //Company Mobile Service
        val companyClient = createClient(context)
        val companyAdapterFactory = RxJava2CallAdapterFactory.create()
        val companyServiceURL = ServiceUrlHelper.instance.buildServiceUrl(ServiceName.COMPANY_MOBILE)
        Log.d("_ServiceBase", companyServiceURL)
        val companyRetrofit = Retrofit.Builder()
            .baseUrl(companyServiceURL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(CallAdapters.create())
            .addCallAdapterFactory(companyAdapterFactory)
            .client(companyClient)
            .build()
        companyService = companyRetrofit.create(IMobileService::class.java)
    }

    companion object {
        private var instance: MobileClient? = null
        fun getInstance(): MobileClient {
            if (instance == null) {
                instance = MobileClient(App.appContext)
            }
            return instance as MobileClient
        }
        /**
         * Never creates an instance, so it returns null until getInstance has run, and again after
         * destroy.
         */
        fun getInstanceOrNull(): MobileClient? {
            if (instance != null) {
                return instance
            }
            return null
        }
    }

    /**
     * Clears only the singleton slot. This object and its proxies still work for anyone holding a
     * reference, and the next getInstance builds a fresh client.
     */
    fun destroy() {
        instance = null
        Log.d(
            "KDS-Synchronize",
            "MobileService was destroyed!"
        )
    }

    override fun getQuantityProcessReturnItem(param: GetQuantityProcessReturnItemParamWrapper): Single<String> {
        return mobileService.getQuantityProcessReturnItem(param)
    }

    override fun getQuantityProcessReturnItemDetail(param: GetQuantityInventoryItemDetailFromKitchenParamWrapper): Single<String> {
        return mobileService.getQuantityProcessReturnItemDetail(param)
    }

    override fun postDataPURequest(param: PUPostDataParam): Single<MISAServiceResponse> {
        return companyService.postDataPURequest(param)
    }

    /**
     * Maps onto the interface's updateOrderDetailStatusForKDSOneDetail endpoint on the company
     * proxy.
     */
    override fun updateJustOneOrderDetailStatus(param: UpdateJustOneOrderDetailStatusParam): Single<MISAServiceResponse>{
        return companyService.updateOrderDetailStatusForKDSOneDetail(param)
    }

    override fun updateOrderDetailStatus(param: UpdateOrderDetailStatusParam): Single<MISAServiceResponse> {
        return companyService.updateOrderDetailStatus(param)
    }

    /**
     * Goes to the mobile proxy, while the other status updates use companyService.
     */
    override fun updateOrderOnlineWhenServeAll(param: UpdateOrderOnlineStatusParamString): Single<MISAServiceResponse> {
        return mobileService.updateOrderOnlineStatus(param)
    }
}
