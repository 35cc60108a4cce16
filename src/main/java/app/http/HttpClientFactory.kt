/*
 * Builds OkHttp clients that share a process-wide Java cookie store and 60-second timeouts, and
 * differ in their interceptors, retry setting and authenticator. Each builder first resolves a
 * login sub-domain (the argument if non-empty, else the cached value, else a default) and installs
 * the custom SSL setup from configureSsl only for the two development domains, compared ignoring
 * case. Cookies flow two ways: a JavaNetCookieJar backed by the default CookieHandler, and a
 * Cookie header copied from the app cache by an interceptor. Interceptors run in the order they
 * are added.
 */
package app.http

import android.content.Context
import app.api.ServiceName
import app.ssl.SslContextHolder
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager

abstract class HttpClientFactory {

    /**
     * Any exception while reading the cache or setting up SSL is printed and swallowed, so the
     * client is still built, with OkHttp's default SSL and hostname checks.
     */
    fun createHttpClient(context: Context, subDomain: String? = null): OkHttpClient {
        val builder = OkHttpClient.Builder()

        @Suppress("TooGenericExceptionCaught", "PrintStackTrace")
        try {
            // An empty or null subDomain falls through to the cache, e.g. "" reads
            // CACHED_LOGIN_SUB_DOMAIN and uses ".pos-service.example" if nothing is stored.
            val domain = subDomain?.takeIf { it.isNotEmpty() }
                ?: AppCache.getCache().getString("CACHED_LOGIN_SUB_DOMAIN", ".pos-service.example")

            if (domain.orEmpty().equals(".dev-a.example", true) ||
                domain.orEmpty().equals(".dev-b.example", true)
            ) {
                configureSsl(builder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The first client built installs a CookieManager over CookieStorage(context) that accepts
        // all cookies as the JVM-wide default. Later calls reuse whatever default is already set,
        // so their context does not change where cookies are stored.
        val cookieHandler = CookieHandler.getDefault() ?: run {
            val storage = CookieStorage(context)
            val javaCookies = CookieManager(storage, CookiePolicy.ACCEPT_ALL)
            javaCookies.also { CookieHandler.setDefault(it) }
        }

        // The cached Cookie header is added before the bridge step, which sets the Cookie header
        // from the jar when it has cookies for the URL, replacing the cached one.
        // AuthRetryAuthenticator is consulted on 401 responses, and cache(null) turns off OkHttp's
        // response cache.
        builder
            // Cookie header
            .addInterceptor { chain -> attachCacheCookieHeaders(chain) }
            // Timeouts: 60 s for read, connect and write
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            // Cookie save via Java CookieManager
            .cookieJar(JavaNetCookieJar(cookieHandler))
            // Authenticator
            .authenticator(AuthRetryAuthenticator())
            // Logging
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(ApiLogInterceptor())
            // No cache
            .cache(null)

        return builder.build()
    }

    /**
     * Passes no sub-domain, so the domain always comes from the cache.
     */
    fun createClient(context: Context) = createHttpClient(context)

    /**
     * Same setup as createHttpClient, but its client lacks ApiLogInterceptor.
     */
    fun createElkClient(
        context: Context,
        subDomain: String? = null
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // SSL setup
        @Suppress("TooGenericExceptionCaught", "PrintStackTrace")
        try {
            val domain = subDomain?.takeIf { it.isNotEmpty() }
                ?: AppCache.getCache().getString(
                    "CACHED_LOGIN_SUB_DOMAIN",
                    ".pos-service.example"
                )

            if (domain.equals(".dev-a.example", true) ||
                domain.equals(".dev-b.example", true)
            ) {
                configureSsl(builder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val cookieHandler = CookieHandler.getDefault() ?: run {
            val storage = CookieStorage(context)
            val cookieManager = CookieManager(storage, CookiePolicy.ACCEPT_ALL)
            CookieHandler.setDefault(cookieManager)
            cookieManager
        }

        builder
            .addInterceptor { chain -> attachCookieHeaders(chain) }
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .cookieJar(JavaNetCookieJar(cookieHandler))
            .authenticator(AuthRetryAuthenticator())
            .addInterceptor(createLoggingInterceptor())
            .cache(null)

        return builder.build()
    }

    /**
     * Unlike the clients above, this one has no authenticator and no cached Cookie header, and
     * relies only on the cookie jar plus CookieSaveInterceptor.
     */
    @Suppress("TooGenericExceptionCaught", "PrintStackTrace")
    fun createRetryingClient(
        context: Context,
        subDomain: String?
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // SSL setup
        @Suppress("TooGenericExceptionCaught", "PrintStackTrace")
        try {
            val domain = subDomain?.takeIf { it.isNotEmpty() }
                ?: AppCache.getCache().getString(
                    "CACHED_LOGIN_SUB_DOMAIN",
                    ".pos-service.example"
                )

            if (domain.equals(".dev-a.example", true) ||
                domain.equals(".dev-b.example", true)
            ) {
                configureSsl(builder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cookie handling
        val cookieHandler = CookieHandler.getDefault() ?: run {
            val storage = CookieStorage(context)
            val cookieManager = CookieManager(storage, CookiePolicy.ACCEPT_ALL)
            CookieHandler.setDefault(cookieManager)
            cookieManager
        }

        // With retryOnConnectionFailure(false), OkHttp does not silently repeat a request after a
        // connection failure, so each failure reaches the caller once.
        builder
            .cookieJar(JavaNetCookieJar(cookieHandler))

            .retryOnConnectionFailure(false)

            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)

            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(CookieSaveInterceptor())
            .addInterceptor(ApiLogInterceptor())
            .addInterceptor { chain ->
                addJsonContentType(chain)
            }
            .cache(null)

        return builder.build()
    }

    /**
     * The domain here always comes from the cache, and the client has no cookie jar or
     * authenticator. Every request gets the sync query parameters.
     */
    @Suppress("TooGenericExceptionCaught", "PrintStackTrace")
    fun createServiceClient(serviceType: ServiceName): OkHttpClient {
        val builder = OkHttpClient.Builder()
            try {
                val subDomain = AppCache.getCache().getString(
                    "CACHED_LOGIN_SUB_DOMAIN",
                    ".pos-service.example"
                )

                if (subDomain.equals(".dev-a.example", true) ||
                    subDomain.equals(".dev-b.example", true)
                ) {
                    configureSsl(builder)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        builder
            .addInterceptor { chain -> addSyncQueryParams(chain) }
            .retryOnConnectionFailure(false)

            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)

            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(ApiLogInterceptor())
            .cache(null)

        return builder.build()
    }

    /**
     * Installs the shared SSL context and [LocalHostnameVerifier].
     */
    fun configureSsl(builder: OkHttpClient.Builder) {
        // Callers run this inside their try blocks, so a failing holder, an empty trustManagers
        // array or a trust manager that is not an X509TrustManager throws before the builder is
        // touched and leaves it on default SSL.
        val sslContextHolder = SslContextHolder.getInstance()
        val socketFactory = sslContextHolder.sslContext.socketFactory
        val trustManager = sslContextHolder.trustManagers[0] as X509TrustManager
        builder.sslSocketFactory(socketFactory, trustManager)
        builder.hostnameVerifier(LocalHostnameVerifier())
    }

    // Interceptors

    private fun attachCookieHeaders(
        chain: Interceptor.Chain
    ): okhttp3.Response {
        // Reads Cache_Cookie on every request, so a cookie saved in the cache takes effect on the
        // next call without rebuilding the client; with nothing cached the header value is "".
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader(
                    "Cookie",
                    AppCache.getCache().getString("Cache_Cookie", "")
                )
                .method(chain.request().method(), chain.request().body())
                .build()
        )
    }

    /**
     * Adds only the JSON content type; cookies for this client come from the jar.
     */
    private fun addJsonContentType(
        chain: Interceptor.Chain
    ): okhttp3.Response {
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .method(chain.request().method(), chain.request().body())
                .build()
        )
    }

    /**
     * Rewrites the URL of every request, keeping its existing query and appending CompanyCode, a
     * fixed Version and BranchID read from the cache at call time.
     */
    private fun addSyncQueryParams(
        chain: Interceptor.Chain
    ): okhttp3.Response {
        val request = chain.request()
        val url = request.url()

        val companyCode = AppCache.getCache().getString("Cache_Sync_CompanyCode")
        val branchId = AppCache.getCache().getString("Cache_Sync_BranchID")

        // addQueryParameter appends rather than replaces, so a URL that already has one of these
        // names gets it twice.
        val newUrl = url.newBuilder()
            .addQueryParameter("CompanyCode", companyCode)
            .addQueryParameter("Version", "127.0.0.0")
            .addQueryParameter("BranchID", branchId)
            .build()

        val newRequest = request.newBuilder()
            .url(newUrl)
            .apply {
                addHeader("Content-Type", "application/json")
            }
        // Rebuilding with the original method and body keeps POST or PUT payloads unchanged while
        // only the URL and headers differ.
        return chain.proceed(
            newRequest.method(
                request.method(),
                request.body()
            ).build()
        )
    }

    /**
     * Same header logic as attachCookieHeaders; used by createHttpClient.
     */
    private fun attachCacheCookieHeaders(
        chain: Interceptor.Chain
    ): okhttp3.Response {
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader(
                    "Cookie",
                    AppCache.getCache().getString("Cache_Cookie", "")
                )
                .method(chain.request().method(), chain.request().body())
                .build()
        )
    }

    // Basic logging to logcat at INFO: one line per request ("_Request") and per response
    // ("_Response"), written on a thread of its own.
    private fun createLoggingInterceptor(): Interceptor {
        // Each call makes its own single-thread executor, so lines from one client are written in
        // the order they were queued and Log calls stay off the network thread.
        val executor = Executors.newSingleThreadExecutor()
        return Interceptor { chain ->
            val request = chain.request()
            // Queued before proceed, so the request line is logged even when the call throws; the
            // response line is then skipped.
            executor.execute { android.util.Log.i("_Request", "${request.method()} ${request.url()}") }
            val response = chain.proceed(request)
            // Only the status code and URL are logged, never headers or bodies.
            executor.execute { android.util.Log.i("_Response", "${response.code()} ${request.url()}") }
            response
        }
    }

    /**
     * Installed by configureSsl together with the custom SSL context.
     */
    class LocalHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            if (!hostname.isNullOrEmpty() ||
                (hostname == null || !hostname.endsWith(".dev-b.example")) &&
                (hostname == null || !hostname.endsWith(".dev-a.example"))
            ) {
                // Non-empty hostnames are checked by the platform's default HttpsURLConnection
                // verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
            }
            return true
        }
    }

    companion object
}
