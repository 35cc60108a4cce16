// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client.transport

import microsoft.aspnet.signalr.client.LogLevel
import microsoft.aspnet.signalr.client.Logger
import microsoft.aspnet.signalr.client.Platform
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Receives server messages as server-sent events (text/event-stream over one long GET). The server
 * sends keep-alives, so a stream silent for a minute is treated as broken.
 */
class ServerSentEventsTransport(private val logger: Logger) : ClientTransport {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    @Volatile
    private var stream: Call? = null

    override fun getName(): String = "serverSentEvents"

    override fun request(method: String, url: String): String {
        val body = if (method == "GET") null else RequestBody.create(null, ByteArray(0))
        val request = Request.Builder().url(url)
            .header("User-Agent", Platform.getUserAgent())
            .method(method, body)
            .build()
        logger.log("$method $url", LogLevel.Verbose)
        client.newCall(request).execute().use { response ->
            val text = response.body()?.string() ?: ""
            if (!response.isSuccessful) throw IOException("HTTP " + response.code() + ": " + text)
            return text
        }
    }

    override fun receive(url: String, onData: (String) -> Unit) {
        val request = Request.Builder().url(url)
            .header("User-Agent", Platform.getUserAgent())
            .header("Accept", "text/event-stream")
            .build()
        val call = client.newCall(request)
        stream = call
        logger.log("GET $url", LogLevel.Verbose)
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                val source = response.body()!!.source()
                val data = StringBuilder()
                while (true) {
                    val line = source.readUtf8Line() ?: break
                    when {
                        // A blank line ends one event.
                        line.isEmpty() -> if (data.isNotEmpty()) {
                            val message = data.toString()
                            data.setLength(0)
                            logger.log("Received: $message", LogLevel.Verbose)
                            onData(message)
                        }
                        line.startsWith("data:") -> {
                            if (data.isNotEmpty()) data.append('\n')
                            data.append(line.substring(5).removePrefix(" "))
                        }
                        // Comments and other fields are not used.
                        else -> {}
                    }
                }
            }
        } catch (e: IOException) {
            // An abort ends the stream normally.
            if (!call.isCanceled) throw e
        } finally {
            stream = null
        }
    }

    override fun abort() {
        stream?.cancel()
    }
}
