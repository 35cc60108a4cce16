/*
 * Stores printer settings and a list of suggested LAN printer addresses in the app cache as Gson
 * JSON, and offers helpers for setting up a printer. The main printer and the label printer are
 * kept under separate cache keys. Each getter writes a default back when its key is empty, so
 * later reads return stored JSON. The other helpers compute printable width in dots, check
 * Bluetooth MAC or IPv4 addresses by connection type, switch the default Bluetooth adapter on or
 * off, and detect any connected network; many of them log exceptions as warnings and fall back to
 * a value.
 */
package vn.com.cyretro.qlnh.kdsbarcom.business

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import app.util.StringUtils2
import app.api.PaperSize
import app.api.PrintMode
import app.api.PrinterConnection
import java.util.regex.Pattern
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

object PrinterManager {
    /**
     * Reads the cached list, appends the address only if no entry equals it, then writes the whole
     * list back. If reading fails, getListSuggestLANPrinter gives an empty list, so the cache is
     * replaced by this one address.
     */
    fun addLanPrinterAddress(macAddress: String) {
        try {
            // A new mutable copy is made before appending.
            val listAddresses: MutableList<String> = ArrayList(getListSuggestLANPrinter())
            var isExist = false
            for (item in listAddresses) {
                if (TextUtils.equals(item, macAddress)) {
                    isExist = true
                    break
                }
            }
            if (!isExist) {
                listAddresses.add(macAddress)
            }
            AppCache.getDefault()
                .putString(
                    "CACHED_LIST_LAN_PRINTER",
                    GsonHelper.getInstance().toJson(listAddresses)
                )
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

    /**
     * Main-printer fallback: WIFI connection, bitmap print mode, K80 paper, switched off.
     */
    fun createDefaultPrintInfo(): PrintInfo {
        val printInfo = PrintInfo()
        printInfo.connectType = PrinterConnection.WIFI.value
        printInfo.printType = PrintMode.PRINT_BITMAP.value
        printInfo.pageType = PaperSize.K80.value
        printInfo.isOn = false
        return printInfo
    }

    /**
     * A missing or empty cache entry, or a parse failure, gives an empty list.
     */
    fun getListSuggestLANPrinter(): List<String> {
        var listAddressLanPrinter: MutableList<String> = java.util.ArrayList()
        try {
            val data =
                AppCache.getDefault().getString("CACHED_LIST_LAN_PRINTER") ?: ""
            if (data.length > 0) {
                listAddressLanPrinter = GsonHelper.getInstance().fromJson(
                    data,
                    object : TypeToken<List<String>>() {}.type
                )
            }
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
        return listAddressLanPrinter
    }

    /**
     * When no main printer settings are stored, the default is created and saved at once, so the
     * next read returns that same stored value instead of building it again.
     */
    val printInfoFromCache: PrintInfo
        get() {
            val jsonPrinter =
                AppCache.getDefault().getString("CACHE_PRINTER_LIST")
            val printInfo: PrintInfo
            if (jsonPrinter != null && jsonPrinter.isNotEmpty()) {
                printInfo = GsonHelper.getInstance().fromJson(
                    jsonPrinter,
                    object : TypeToken<PrintInfo>() {}.type
                )
            } else {
                printInfo = createDefaultPrintInfo()
                savePrintInfoToCache(printInfo)
            }
            return printInfo
        }

    /**
     * The label fallback is a bare PrintInfo() with its own defaults, not createDefaultPrintInfo.
     * Unlike the list reader, this getter does not catch parse errors.
     */
    fun getLabelPrintInfoFromCache(): PrintInfo {
        val jsonPrinter =
            AppCache.getDefault().getString("CACHE_PRINTER_LABEL")
        val printInfo: PrintInfo
        if (jsonPrinter != null && jsonPrinter.isNotEmpty()) {
            printInfo = GsonHelper.getInstance().fromJson(jsonPrinter, PrintInfo::class.java)
        } else {
            printInfo = PrintInfo()
            saveLabelPrintInfoToCache(printInfo)
        }
        return printInfo
    }

    /**
     * Maps the stored pageType to a PaperSize and delegates to getPrintWidthDots; any exception
     * from that lookup gives 0.
     */
    fun getPrintInfoWidthDots(printInfo: PrintInfo): Int {
        return try {
            getPrintWidthDots(printInfo.resolution, PaperSize.fromValue(printInfo.pageType))
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
            0
        }
    }

    /**
     * Printable width is (paper mm − 8 mm) × dots per mm, and every size other than K58, including
     * null, counts as 80 mm. At 203 dpi, dots per mm = 7.992 and the margin = 63.94 dots. So K80
     * gives 639.37 − 63.94 = 575.43, rounded to 575, and K58 gives 447.56 − 63.94 = 383.62,
     * rounded to 384.
     */
    fun getPrintWidthDots(resolution: Int, pageSize: PaperSize?): Int {
        // resolution is in dots per inch; convert to dots per millimetre
        val cm = resolution * 0.03937f
        // Total 8 mm margin, in dots, taken off the paper width.
        val edge = 8 * cm
        return try {
            Math.round(
                (if (pageSize == PaperSize.K58) 56 else 80)
                    .toFloat() * cm - edge
            )
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
            0
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth; the resulting
     * NullPointerException is logged and reported as false.
     */
    val isBluetoothEnabled: Boolean
        get() = try {
            BluetoothAdapter.getDefaultAdapter().isEnabled
        } catch (ex: NullPointerException) {
            SystemUtils.helper.w(ex)
            false
        }

    /**
     * On devices without an adapter, the NullPointerException is logged and nothing changes.
     */
    fun setBluetoothEnabled(enable: Boolean) {
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (enable) {
                bluetoothAdapter.enable()
            } else {
                bluetoothAdapter.disable()
            }
        } catch (ex: NullPointerException) {
            SystemUtils.helper.w(ex)
        }
    }

    fun isValidPrinterAddress(
        address: String?,
        connectType: PrinterConnection
    ): Boolean {
        if (address == null) {
            return false
        }
        return try {
            if (!StringUtils2.isBlank(address)) {
                when (connectType) {
                    PrinterConnection.BLUETOOTH -> {
                        val pattern = Pattern.compile("^([A-Fa-f0-9]{2}[:-]){5}([0-9A-Fa-f]{2})$")
                        val matcher = pattern.matcher(address)
                        matcher.matches()
                    }
                    PrinterConnection.WIFI -> {
                        val pattern =
                            Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")
                        val matcher = pattern.matcher(address)
                        matcher.matches()
                    }
                    else -> true
                }
            } else {
                false
            }
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
            true
        }
    }

    /**
     * A null argument writes nothing; otherwise it overwrites the single entry read by
     * printInfoFromCache.
     */
    fun savePrintInfoToCache(_info: PrintInfo?) {
        try {
            if (_info != null) {
                AppCache.getDefault().putString(
                    "CACHE_PRINTER_LIST",
                    GsonHelper.getInstance().toJson(_info)
                )
            }
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

    /**
     * Label-printer counterpart of savePrintInfoToCache, under its own key and read by
     * getLabelPrintInfoFromCache.
     */
    fun saveLabelPrintInfoToCache(_info: PrintInfo?) {
        try {
            if (_info != null) {
                AppCache.getDefault().putString(
                    "CACHE_PRINTER_LABEL",
                    GsonHelper.getInstance().toJson(_info)
                )
            }
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

    /**
     * Returns true as soon as any network of any type reports CONNECTED, not only the active one;
     * with no networks listed it returns false.
     */
    fun isNetworkConnected(activity: Activity): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val network = connectivityManager.allNetworkInfo
        for (networkInfo in network) {
            if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }
}
