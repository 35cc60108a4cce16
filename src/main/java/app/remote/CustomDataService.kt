/*
 * Asks the company custom-data service for order-ledger mapping data. The constructor resolves the
 * URL for ServiceName.COMPANY_CUSTOM_DATA and builds a Retrofit proxy with a lenient Gson
 * converter and RxJava2 adapters. Both public methods fill a MappingOrderLedgerParam and call the
 * same mappingOrderLedger endpoint. They differ in refType, and the invoice variant also sends
 * device details. One instance is cached in the companion, created on first access from
 * App.instance and cleared by destroy.
 */
package app.remote

import android.content.Context
import android.os.Build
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
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerParam
import vn.com.cyretro.qlnh.kdsbarcom.service.ICustomDataService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.ICustomDataRequest

/**
 * Because the constructor is private, instances come only from the companion accessors.
 */
class CustomDataService private constructor(context: Context) : HttpClientFactory(), ICustomDataRequest {

    /**
     * service
     */
    val service: ICustomDataService

    /**
     * constructor
     */
    init {
        // create client
        val okHttpClient = this.createClient(context)

        // create RxAdapter object
        val loggingAdapterFactory = RxJava2CallAdapterFactory.create()

        // url of service
        val url = ServiceUrlHelper.getInstance().buildServiceUrl(ServiceName.COMPANY_CUSTOM_DATA)
        // The URL is resolved once at construction, so a new URL only takes effect after destroy
        // and a rebuild.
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
        service = retrofit.create(ICustomDataService::class.java)
    }

    /**
     * Sends refType 502 with no device fields, so deviceID and deviceName keep whatever defaults
     * MappingOrderLedgerParam has.
     */
    override
    fun mappingOrderLedger(
        branchID: String?,
        userCode: String?,
        userName: String?
    ): Single<MappingOrderLedgerData> {
        val param = MappingOrderLedgerParam()
        param.branchID = branchID
        // The userCode argument travels as employeeID, not under its own name.
        param.employeeID = userCode
        param.refType = 502
        param.userName = userName
        return service.mappingOrderLedger(param)
    }

    // Lấy ra thông tin sổ bếp mapping với sổ hóa đơn
    override fun mappingOrderLedgerInvoice(
        branchID: String?,
        userCode: String?,
        userName: String?,
        deviceId: String?
    ): Single<MappingOrderLedgerData> {
        val param = MappingOrderLedgerParam()
        param.branchID = branchID
        param.employeeID = userCode
        // Apart from the device fields below, only this refType separates the invoice request from
        // mappingOrderLedger.
        param.refType = 550
        param.userName = userName
        param.deviceID = deviceId
        // The device name joins Build.BRAND and Build.DEVICE with " - ", read at call time from
        // the platform.
        param.deviceName = Build.BRAND + " - " + Build.DEVICE
        return service.mappingOrderLedger(param)
    }

    /**
     * companion object
     */
    companion object {
        /**
         * instance of service object
         */
        private var instance: CustomDataService? = null

        /**
         * getInstanceOrNull()
         */
        fun getInstance() = getOrCreateInstance()

        /**
         * Returns the cached instance or null and never constructs one.
         */
        fun getInstanceOrNull(): CustomDataService? {
            return if (instance == null) null else instance
        }

        /**
         * getOrCreateInstance()
         */
        fun getOrCreateInstance(): CustomDataService {
            // The instance is created on first use, which needs App.instance to be non-null or the
            // !! throws.
            if (instance == null) {
                // construct service
                instance = CustomDataService(App.instance!!)
            }

            // The instance is non-null here, because the branch above assigns it when it was
            // missing.
            return instance!!
        }
    }

    /**
     * destroy
     */
    @Suppress("unused")
    fun destroy() {
        // remove refence to this object
        CustomDataService.instance = null

        // logger
        Log.d("KDS-Synchronize", "CustomDataService was destroyed!")
    }
}
