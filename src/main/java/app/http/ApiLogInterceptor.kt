/*
 * Sends a record of matching HTTP calls to a remote log through ElkService. When proceeding
 * throws, logRequestError builds an ERROR entry and the exception is then rethrown; otherwise
 * logResponse builds a DEBUG entry from the request body and a peeked copy of the response body.
 * Both paths first ask shouldLogUrl, which filters by the company list and ignored URLs cached in
 * MISACache, and both blank login payloads. Posts run on the io scheduler with callbacks that do
 * nothing, and every failure while building or sending them is swallowed, so the caller gets the
 * call's result or exception unchanged.
 */
package app.http

import app.api.LogLevel2
import app.api.LoginType
import app.remote.ElkService
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import vn.com.cyretro.qlnh.kdsbarcom.model.request.ExtraObj
import vn.com.cyretro.qlnh.kdsbarcom.model.request.LogReqObj
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.io.IOException
import java.util.Locale

class ApiLogInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // A failure such as a timeout or lost connection has no response, so it is logged from the
        // request alone and then rethrown so callers see the same exception.
        val response: Response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            //Tạo log lỗi mạng lên Elastic
            logRequestError(chain, e)
            throw e
        }
        logResponse(response, chain)

        return response
    }

    /**
     * Tạo log lỗi kết nối mạng lên Elastic để monitor rõ hơn
     */
    private fun logRequestError(chain: Interceptor.Chain, e: Exception) {
        try {
            val request: Request = chain.request()

            // Writing the body into a buffer is how its text is read; a request without a body
            // leaves the buffer empty and so paramString is empty.
            val buffer = okio.Buffer()
            request.body()?.writeTo(buffer)
            val url: String = request.url().toString()
            val paramString: String = buffer.readUtf8()

            // Tạo log theo domain cho phép
            if (!shouldLogUrl(url)) {
                return
            }

            try {
                val logService: ElkService = ElkService.getOrCreateInstance()
                val logReqObj = LogReqObj()
                logReqObj.level = LogLevel2.ERROR.value

                // Lấy mã công ty
                logReqObj.companyCode = SystemUtils.getCompanyCodeByLoginType()

                val extraObj = ExtraObj()
                extraObj.funcName = "KDS"
                extraObj.requestURL = url
                // Bodies of URLs containing "login" in any letter case are replaced by an empty
                // string, so login payloads never reach the log.
                extraObj.param = if (isLoginUrl(url)) "" else paramString
                extraObj.responseData = e.message
                logReqObj.extraObj = extraObj

                // Thời gian chờ đọc của request
                logReqObj.responseTime = chain.readTimeoutMillis().toString()

                // Trigger method log API lỗi
                logService.logAPIMISA(logReqObj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(::onRequestLogged, IgnoreRequestErrorHandler)
            } catch (ex: Exception) {
                // Bắt lỗi khi tạo log lỗi
                SystemUtils.logError(ex)
                return
            }
        } catch (ex: Exception) {
            // Bắt lỗi khi tạo log lỗi
            SystemUtils.logError(ex)
            return
        }
    }

    private fun isLoginUrl(url: String): Boolean {
        return url.contains("login", ignoreCase = true)
    }

    // Kiểm tra url có được ghi log hay không theo danh sách domain và danh sách url bỏ qua đã cấu hình
    private fun shouldLogUrl(url: String): Boolean {
        // URLs containing "MobileAPI/log" are never logged, which stops log posts from logging
        // themselves if they pass through this interceptor.
        if (url.contains("MobileAPI/log", ignoreCase = true)) {
            return false
        }
        val listDomainCaches = MISACache.getCache().getString("KEY_FIREBASE_LIST_DOMAIN_TRACKING").orEmpty()
        // Splitting "" gives [""] and dropLastWhile removes trailing empty entries, so an unset
        // setting gives an empty list and skips the company check; "A,B," gives [A, B].
        val listDomain: List<String> = listDomainCaches.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        val cache = MISACache.getCache()
        val typeLogin: Int = cache
            .getInt("Cache_Sync_LoginType",
                LoginType.ONLINE.value)
        val keyCompanyCode: String =
            if (LoginType.fromValue(typeLogin) === LoginType.ONLINE) "Cache_Sync_CompanyCode" else "Cache_Sync_CompanyCode_Remote"
        val companyCode: String = cache.getString(keyCompanyCode).orEmpty()
        // With a list configured, only a company whose code equals one trimmed entry ignoring case
        // is logged, e.g. list " abc ,XYZ" passes code "ABC" and rejects "DEF".
        if (listDomain.isNotEmpty()) {
            var isCheckPass = false
            for (auth in listDomain) {
                isCheckPass = auth.trim { it <= ' ' }.equals(companyCode, ignoreCase = true)
                if (isCheckPass) {
                    break
                }
            }
            // Không nằm trong domain cần check thì không ghi log
            if (!isCheckPass) {
                return false
            }
        }

        val listIgnoreUrls = MISACache.getCache().getString("KEY_FIREBASE_LIST_IGNORE_URL").orEmpty()
        // Each entry is matched as a lowercase substring of the URL; an empty middle entry, as in
        // "a,,b", matches every URL and so stops all logging.
        val listUrlIgnore: List<String> = listIgnoreUrls.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        if (listUrlIgnore.isNotEmpty()) {
            for (ignoreUrl in listUrlIgnore) {
                // Ko ghi lại url nằm trong list cấu hình
                val containUrl = url.lowercase(Locale.getDefault())
                    .contains(ignoreUrl.lowercase(Locale.getDefault()))
                if (containUrl) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * Tạo log API lên Elastic để monitor
     */
    private fun logResponse(response: Response, chain: Interceptor.Chain) {
        try {
            // peekBody copies the whole body into memory without consuming it, so the caller can
            // still read the response afterwards.
            val responseBodyString: String = response.peekBody(Long.MAX_VALUE).string()

            val request: Request = chain.request()
            val buffer = okio.Buffer()
            request.body()?.writeTo(buffer)

            val url: String = request.url().toString()
            val paramString: String = buffer.readUtf8()

            // Tạo log theo domain cho phép
            if (!shouldLogUrl(url)) {
                return
            }

            try {
                val logService = ElkService.getOrCreateInstance()
                val logReqObj = LogReqObj()
                // Completed calls use DEBUG level and function name "KDS_COM", unlike the ERROR
                // level and "KDS" used for failed ones.
                logReqObj.level = LogLevel2.DEBUG.value

                // Lấy mã công ty
                logReqObj.companyCode = SystemUtils.getCompanyCodeByLoginType()

                val extraObj = ExtraObj()
                extraObj.funcName = "KDS_COM"
                extraObj.requestURL = url
                extraObj.param = if (isLoginUrl(url)) "" else paramString
                extraObj.responseData = if (isLoginUrl(url)) "" else responseBodyString
                // The responseTime that follows is the received minus the sent timestamp, e.g.
                // sent at 1000 ms and received at 1350 ms gives "350".
                logReqObj.extraObj = extraObj

                // Tính thời gian thực hiện request
                logReqObj.responseTime = (response.receivedResponseAtMillis()
                        - response.sentRequestAtMillis()).toString()

                // Trigger method log API
                logService.logAPIMISA(logReqObj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(::onResponseLogged, IgnoreResponseErrorHandler)
            } catch (e: Exception) {
                // Bắt lỗi khi tạo log lỗi
                SystemUtils.logError(e)
                return
            }
        } catch (e: Exception) {
            // Bắt lỗi khi tạo log lỗi
            SystemUtils.logError(e)
            return
        }
    }

    /**
     * Empty success callbacks shared by both log posts, so a finished post triggers no further
     * work.
     */
    companion object {
        private fun onRequestLogged() {}
        private fun onResponseLogged() {}
    }
}
