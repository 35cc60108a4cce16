/*
 * Builds the base URL for each backend service from cached login values, with separate online and
 * offline rules for choosing the host. The getUrl overloads and getRootURL first rebuild the
 * shared domainUrlFormat from the cached login sub domain. buildServiceUrl then sends the request
 * to buildOnlineUrl or buildOfflineUrl, and each of those maps a ServiceName to a host plus a
 * fixed service path. buildOnlineUrl also resets upSubDomain and downSubDomain according to
 * isTestCompany. domainUrlFormat lives in the companion, so calling buildServiceUrl directly uses
 * whatever format was last stored.
 */
package app.http

import android.text.TextUtils
import app.api.LoginType
import app.api.ServiceName
import app.util.ListUtils
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.service.base.IUrlServiceHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class UrlServiceHelper: IUrlServiceHelper {


    /**
     * Trả lại domain đang gắn
     * @return domain
     */
    fun getLoginSubDomain(): String {
        // The cache key and the ".pos.example" default are the same ones getUrl and getRootURL use
        // to build domainUrlFormat.
        return CacheManager.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".pos.example")
    }

    /**
     * Xây dựng url của một service
     * @param serviceName Tên service
     * @param loginType Kiểu đăng nhập
     * @return Url service
     */
    fun buildServiceUrl(
        serviceName: ServiceName,
        loginType: LoginType = LoginType.fromValue(CacheManager.getInstance().getInt("Cache_Sync_LoginType"))
    ): String {
        // When no loginType is passed, the default is read from the cache on each call.
        var serviceUrl: String = ""

        // Only ONLINE takes the online branch; every other LoginType is built as offline.
        serviceUrl = if (loginType == LoginType.ONLINE) {
            buildOnlineUrl(serviceName)
        } else {
            //Offline
            buildOfflineUrl(serviceName)
        }
        return serviceUrl
    }

    /**
     * Xây dựng đường dẫn cho kiểu đăng nhập offline
     * @param serviceName Tên service
     * @return Đường dẫn service
     */
    fun buildOfflineUrl(serviceName: ServiceName): String {
        var result = ""
        val companyCode = CacheManager.getInstance().getString("Cache_Sync_CompanyCode_Offline")
        when (serviceName) {
            ServiceName.APIUP,
            ServiceName.APIDOWN -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/SynchronizeService.svc/"

            ServiceName.COMPANY_AUTH -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/ClientAuthenticationService.svc/"

            ServiceName.COMPANY_CUSTOM_DATA -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/CustomDataService.svc/"

            ServiceName.COMPANY_MOBILE -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/MobileService.svc/"

            ServiceName.VERSION_SERVICE -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/VersionService.svc/"

            ServiceName.PUBLIC_SERVICE -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/PublicService.svc/"

            ServiceName.MOBILE_SERVICE -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/MobileService.svc/"

            ServiceName.FEED_BACK -> result = "https://feedback.example/Feedback/"

            ServiceName.LICENSE_SERVICE -> result = ""

            ServiceName.PRINT_SERVICE -> result =
                String.format(ipUrlFormat, companyCode) + "/Service/PrintService.svc/"

            ServiceName.ELK -> result = "https://elk.pos.example/"
        }
        return result
    }

    /**
     * Xây dựng đường dẫn cho kiểu đăng nhập online
     * @param serviceName Tên service
     * @return Đường dẫn service
     */
    fun buildOnlineUrl(serviceName: ServiceName): String {
        var result = ""
        val companyCode = CacheManager.getInstance().getString("Cache_Sync_CompanyCode")
        //test
        if (isTestCompany(ListUtils.nullToEmpty(companyCode))) {
            upSubDomain = "testapiup"
            downSubDomain = "testapidown"
        } else {
            upSubDomain = "apiup"
            downSubDomain = "apidown"
        }
        when (serviceName) {
            ServiceName.APIUP -> result =
                String.format(domainUrlFormat, upSubDomain) + "/Service/SynchronizeService.svc/"

            ServiceName.APIDOWN -> result =
                String.format(domainUrlFormat, downSubDomain) + "/Service/SynchronizeService.svc/"

            ServiceName.COMPANY_AUTH -> result =
                String.format(domainUrlFormat, companyCode) + "/Service/ClientAuthenticationService.svc/"

            ServiceName.COMPANY_CUSTOM_DATA -> result =
                String.format(domainUrlFormat, companyCode) + "/Service/CustomDataService.svc/"

            ServiceName.COMPANY_MOBILE -> result =
                String.format(domainUrlFormat, companyCode) + "/Service/MobileService.svc/"
            // Version and mobile services go to the upload host and the public service goes to the
            // download host. The COMPANY_*, LICENSE_SERVICE and PRINT_SERVICE cases use the
            // company code as the subdomain.
            ServiceName.VERSION_SERVICE -> result =
                String.format(domainUrlFormat, upSubDomain) + "/Service/VersionService.svc/"

            ServiceName.PUBLIC_SERVICE -> result =
                String.format(domainUrlFormat, downSubDomain) + "/Service/PublicService.svc/"
            ServiceName.MOBILE_SERVICE -> result =
                String.format(domainUrlFormat, upSubDomain) + "/Service/MobileService.svc/"

            ServiceName.FEED_BACK -> result = "https://feedback.example/Feedback/"

            ServiceName.LICENSE_SERVICE -> result =
                String.format(domainUrlFormat, companyCode) + "/Service/LicenseServiceClient.svc/"

            ServiceName.PRINT_SERVICE -> result =
                String.format(domainUrlFormat, companyCode) + "/Service/PrintService.svc/"

            ServiceName.ELK -> result = "https://elk.pos.example/"
        }
        return result
    }

    /**
     * Công ty có phải công ty Test khong
     * @param companyCode Code công ty
     * @return   true: kiểu chuỗi công ty là testxx với 0 <= x <= 100
     */
    fun isTestCompany(companyCode: String): Boolean {
    try {
        // The code is lowercased with the default locale and stripped of leading and trailing
        // characters up to and including space.
        val trimedString = companyCode.lowercase(Locale.getDefault()).trim { it <= ' ' }
        // kiểu chuỗi có dạng test00 - test 100
        if (Regex("test[0-9]{2,3}$").matches(trimedString) && trimedString.startsWith(
                "test"
            )
        ) {
            // The regex must match the whole string: "test" followed by 2 or 3 digits. So "test05"
            // gives 5 and returns true, "test100" returns true, "test150" returns false, and
            // "test5" never reaches this line.
            val number = trimedString.substring(4).toInt()
            return number in 0..100
        }
    }catch (ex: Exception){
        // Any exception is logged and the method falls through to return false.
        SystemUtils.w(ex)
    }

        return false
    }

    /**
     * Subdomain của hệ thống tải lên
     */
        var upSubDomain = "apiup"

    /**
     * Subdomain của hệ thống tải xuống
     */
        var downSubDomain = "apidown"

    override fun getUrl(urlType: ServiceName, mode: LoginType): String {
        domainUrlFormat = String.format(
            ("%s%%s%s"), "https://",
            CacheManager.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".pos.example")
        )

        return buildServiceUrl(urlType, mode)
    }

    override fun getUrl(urlType: ServiceName, method: String, mode: LoginType): String {
        // The method name is appended after a "/" to the service base URL.
        return "${getUrl(urlType, mode)}/$method"
    }

    override fun getUrl(loginMode: LoginType, domain: String): String {
        var url = ""
        if (loginMode == LoginType.ONLINE) {
            val proto = "https://"
            url = String.format("%s%s", proto, domain)
        } else {
            val proto = "http://"
            url = String.format("%s%s", proto, domain)
        }
        return url
    }

    override fun getRootURL(mode: LoginType): String {
        var url = ""
        domainUrlFormat = String.format(
            ("%s%%s%s"), "https://",
            CacheManager.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".pos.example")
        )
        if (mode == LoginType.ONLINE) {
            url = String.format(domainUrlFormat, CacheManager.getInstance().getString("Cache_Sync_CompanyCode_Online"))
        } else {
            url = "http://" + CacheManager.getInstance().getString("Cache_Sync_CompanyCode_Offline")
        }

        return url
    }

    override fun getDisplayLink(prefix: String?, suffix: String?): String {
        var edPrefix = ""
        var edSufffix = ""
        // A null or empty prefix or suffix stays "", so the "!!" is reached only for non-empty
        // values.
        if(!TextUtils.isEmpty(prefix))
            edPrefix = prefix!!
        if(!TextUtils.isEmpty(suffix))
            edSufffix = suffix!!

      // For example, prefix "shop", suffix "/login" and the default sub domain give
      // "shop.pos.example/login".
      return  String.format("%s%s%s", edPrefix,getLoginSubDomain(), edSufffix)
    }

    companion object {
            private var helper: UrlServiceHelper? = null

        /**
         * Url của hệ thống tự động tạo
         */
            var domainUrlFormat = "https://%s.restaurant.example"

        /**
         * Url của hệ thống cũ
         */
            var ipUrlFormat = "http://%s"

            /**
             * The first call creates the helper, and later calls return that same object.
             */
            fun getInstance(): UrlServiceHelper {
                if (helper == null) {
                    helper = UrlServiceHelper()
                }
                return helper as UrlServiceHelper
            }

            /**
             * Java sees this as a static instance() getter that delegates to getInstance.
             */
            @JvmStatic
            @get:JvmName("instance")
            val instance get() = getInstance()
        }
    }
