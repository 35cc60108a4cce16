/*
 * Answers an OkHttp authentication challenge by logging in again with the user name and password
 * cached in MISACache, then retrying the request with the cached cookie. authenticate returns
 * null, ending the retry, when another re-login is running, when two prior responses already
 * exist, when the app is not marked logged in, or when no stored login info exists for the ONLINE
 * or OFFLINE login type. The login runs synchronously through ClientAuthenticateService, and the
 * Cache_Cookie value read afterwards is the one CookieSaveInterceptor stores.
 */
package app.http

import android.annotation.SuppressLint
import android.util.Log
import app.api.LoginType
import app.remote.ClientAuthenticateService
import app.util.ListUtils
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Call
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Tự động đăng nhập lại để lấy lại cookie khi server yêu cầu xác thực
 */
class AuthRetryAuthenticator : Authenticator {

    /**
     * Shared by all calls on this instance: while one re-login runs, other challenges get null
     * instead of starting a second login.
     */
    private var isRetrying: Boolean = false

    @SuppressLint("LogNotTimber")
    override fun authenticate(route: Route?, response: Response): Request? {
        try {
            // Không trigger nếu đã retry rồi
            if (isRetrying) {
                return null
            }

            // 2 là Khi retry, retry response có priorResponse, nên cần kiểm tra để ko bị gọi lại vô hạn (Quan trọng để tránh gọi xuống server liên tục)
            val responseCount: Int = countPriorResponses(response)
            if (responseCount >= 2) {
                // 2 chỉ ra lý do là hiện tại trên app trigger token expired 2 lần rồi, ko retry nữa
                return null
            }
            // Set before the login and cleared on every later return path, including the catch.
            isRetrying = true

            val cache = MISACache.getCache()
            val isLoginOnline: Boolean = cache
                .getBoolean("Cache_Sync_Is_Login")
            if (!isLoginOnline) {
                // Nếu app chưa đăng nhập thì không login lại nữa
                isRetrying = false
                return null
            }

            // Lấy type login
            val typeLogin: Int = cache
                .getInt("Cache_Sync_LoginType", LoginType.ONLINE.value)

            // Thông tin đăng nhập theo type
            val cacheUserLoginInfo: UserLoginInfo?

            cacheUserLoginInfo = if (typeLogin == LoginType.ONLINE.value) {
                // Thông tin đăng nhập online
                val cacheLoginObjStr: String? =
                    cache.getString("CACHE_LOGIN_USER_LOGIN_INFO_ONLINE")
                if (cacheLoginObjStr != null) {
                    GsonHelper.getInstance().fromJson(
                        cacheLoginObjStr,
                        UserLoginInfo::class.java
                    )
                } else null
            } else if (typeLogin == LoginType.OFFLINE.value) {
                // Thông tin đăng nhập offline
                val cacheLoginObjStr: String? =
                    cache.getString("CACHE_LOGIN_USER_LOGIN_INFO_OFFLINE")
                if (cacheLoginObjStr != null) {
                    GsonHelper.getInstance().fromJson(
                        cacheLoginObjStr,
                        UserLoginInfo::class.java
                    )
                } else null
            } else {
                // Loại đăng nhập khác thì không có thông tin đăng nhập để retry
                null
            }

            // Có cache userinfo thì đăng nhập lại bằng userName + pass
            val userName: String?
            val password: String?
            if (cacheUserLoginInfo != null) {
                userName = ListUtils.nullToEmpty(cacheUserLoginInfo.userName)
                password = ListUtils.nullToEmpty(cacheUserLoginInfo.password)
            } else {
                // Không có thông tin đăng nhập thì không retry
                isRetrying = false
                return null
            }

            // Gọi đăng nhập lại
            val call: Call<LoginResponse>? = ClientAuthenticateService
                .getInstanceOrCreate()?.loginMobileSync(userName, password)
            // execute() blocks the OkHttp thread until login finishes; a null service or call
            // leaves responseObj null and null is returned.
            val responseObj: retrofit2.Response<LoginResponse>? = call?.execute()
            isRetrying = false
            // Only HTTP 200 with a body counts as success; addHeader appends, so a Cookie header
            // already on the request stays next to the new one.
            if (responseObj != null && (responseObj.code() == 200) && (responseObj.body() != null)) {
                val cookie = cache.getString("Cache_Cookie", "")
                return response.request().newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Cookie", cookie)
                    .build()
            }

            // Đăng nhập lại không thành công
            Log.d("KDS-Log", "RetryAuthen Lấy Cookie không thành công!")
            return null
        } catch (ex: Exception) {
            // Lỗi thì reset trạng thái retry
            isRetrying = false
            SystemUtils.logError(ex)
            return null
        }
    }

    /**
     * Lấy số lần response
     *
     * @param response
     */
    private fun countPriorResponses(response: Response): Int {
        // Follows priorResponse links recursively: a response with two earlier ones behind it
        // gives 2.
        val priorResponse = response.priorResponse()
        return if (null != priorResponse) 1 + this.countPriorResponses(priorResponse) else 0
    }

    companion object
}
