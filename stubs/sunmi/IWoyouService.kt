// Stand-in for the built-in (SUNMI) printer service interface, named sunmi.IWoyouService by this
// app. The vendor's service protocol is not part of this build: asInterface gives an in-memory
// service that keeps everything it is sent, in order, and reports each call as done.
package sunmi

import android.graphics.Bitmap
import android.os.IBinder

interface IWoyouService {
    fun resetPrinter(callback: SunmiCallbacks.PrinterCallback?)

    fun printBitmap(bitmap: Bitmap?, callback: SunmiCallbacks.PrinterCallback?)

    fun feedLines(lines: Int, callback: SunmiCallbacks.PrinterCallback?)

    fun sendRawData(data: ByteArray?, callback: SunmiCallbacks.PrinterCallback?)

    /**
     * asInterface uses the binder only for its null check and builds a fresh InMemoryWoyouService
     * per call, unlike AIDL's, which proxies the one bound service; two results here share no
     * jobs.
     */
    object IWoyouServiceStub {
        /** The service for a bound binder; null when there is none. */
        @JvmStatic
        fun asInterface(binder: IBinder?): IWoyouService? =
            if (binder == null) null else InMemoryWoyouService()
    }
}

/** One call received by the in-memory service. */
sealed class PrinterJob {
    object Reset : PrinterJob()
    class PrintBitmap(val bitmap: Bitmap?) : PrinterJob()
    class FeedLines(val lines: Int) : PrinterJob()
    class RawData(val data: ByteArray?) : PrinterJob()
}

/** Keeps every job it is sent in memory, in order. */
class InMemoryWoyouService : IWoyouService {
    val jobs: MutableList<PrinterJob> = java.util.Collections.synchronizedList(mutableListOf())

    override fun resetPrinter(callback: SunmiCallbacks.PrinterCallback?) {
        jobs.add(PrinterJob.Reset)
        callback?.handleResult(true)
    }

    override fun printBitmap(bitmap: Bitmap?, callback: SunmiCallbacks.PrinterCallback?) {
        jobs.add(PrinterJob.PrintBitmap(bitmap))
        callback?.handleResult(true)
    }

    override fun feedLines(lines: Int, callback: SunmiCallbacks.PrinterCallback?) {
        jobs.add(PrinterJob.FeedLines(lines))
        callback?.handleResult(true)
    }

    override fun sendRawData(data: ByteArray?, callback: SunmiCallbacks.PrinterCallback?) {
        jobs.add(PrinterJob.RawData(data?.copyOf()))
        callback?.handleResult(true)
    }
}
