/*
 * After each call, stores in MISACache under Cache_Cookie the first Cookie value that the JVM-wide
 * default CookieHandler holds for the response's final URL, which AuthRetryAuthenticator attaches
 * to retried requests.
 */
package app.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import java.io.IOException
import java.net.CookieHandler
import java.net.URI
import java.util.LinkedHashMap

/**
 * Dùng để lưu lại cookie
 */
class CookieSaveInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val response: Response = chain.proceed(chain.request())

        val requestUrl: String = response.request().url().toString()
        // CookieHandler.getDefault() must be set before calls run; the empty map passes no request
        // headers to the lookup.
        val cookieHeaders: Map<String, List<String>>? =
            CookieHandler.getDefault().get(URI(requestUrl), LinkedHashMap<String, List<String>>())
        if (cookieHeaders != null && cookieHeaders.isNotEmpty()) {
            val cookieList: List<String>? = cookieHeaders["Cookie"]
            if (cookieList != null && cookieList.isNotEmpty()) {
                Log.d("KDS-Log", "RetryAuthen Lấy Cookie thành công!")
                MISACache.getCache().putString("Cache_Cookie", cookieList.get(0))
            }
        }

        return response
    }
}
