/*
 * Exposes a process-wide view of the device's connection: Wi-Fi SSID, transport type, and signal
 * strength as dBm and as a level. On first access the object gets the telephony, connectivity and
 * Wi-Fi services from the App instance's application context, then derives ssid and networkType
 * from them. A PhoneStateListener stores each SignalStrength update in a shared private field. For
 * mobile networks, rssi and signalLevel hand that field to SignalStrengthHelper; for Wi-Fi they
 * read the current WifiInfo. Failures produce fallback values (0, -1, UNKNOWN) instead of
 * exceptions.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import androidx.core.content.ContextCompat

// ssid and networkType are captured once, when the object is first accessed; rssi and signalLevel
// are read on every access.
object NetworkMonitor {

    var wifiManager: WifiManager? = null

    var connectivityManager: ConnectivityManager? = null

    var telephonyManager: TelephonyManager? = null

    private var signalStrength: SignalStrength? = null

    /**
     * Object properties and init blocks run in declaration order, so this is built before the init
     * block; its own constructor fetches a TelephonyManager separately from the one stored here.
     */
    val signalStrengthHelper = SignalStrengthHelper(App.getInstance())

    /**
     * Must stay above ssid and networkType, because both read the managers during object
     * initialisation. If this ran after them, they would see null managers and keep "UNKNOWN" and
     * NO_NETWORK for the life of the process.
     */
    init {
        initTelephonyManager(App.getInstance().applicationContext)
        initConnectivityManager(App.getInstance().applicationContext)
        initWifiManager(App.getInstance().applicationContext)
    }

    val ssid = wifiInfo?.ssid ?: "UNKNOWN"

    val networkType = try {
        var result = NetworkType.NO_NETWORK
        connectivityManager?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Transports are tested in order, so a network that reports both Wi-Fi and VPN is
                // classed as WIFI, and VPN is picked only when neither Wi-Fi nor cellular is
                // present. A null active network or null capabilities leaves result at NO_NETWORK.
                getNetworkCapabilities(activeNetwork)?.apply {
                    result = when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                        hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkType.VPN
                        else -> NetworkType.NO_NETWORK
                    }
                }
            } else {
                // Before API M the legacy network-info type is used; any other type, or no active
                // network, maps to NO_NETWORK.
                result = when (activeNetworkInfo?.type) {
                    ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                    ConnectivityManager.TYPE_MOBILE-> NetworkType.MOBILE
                    ConnectivityManager.TYPE_VPN -> NetworkType.VPN
                    else -> NetworkType.NO_NETWORK
                }
            }
        }
        result
    } catch (e: Exception) {
        NetworkType.UNKNOWN
    }

    /**
     * -1 marks no network and 0 means no reading. signalStrength is only set by the listener
     * callback, so it is null, giving 0, until the first update arrives.
     */
    val rssi get() = try {
        when (networkType) {
            NetworkType.NO_NETWORK -> -1
            NetworkType.WIFI -> wifiInfo?.rssi ?: 0
            NetworkType.MOBILE -> signalStrength?.let {
                signalStrengthHelper.getSignalDbm(it)
            } ?: 0
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    val signalLevel get() = try {
        when (networkType) {
            NetworkType.NO_NETWORK -> -1
            NetworkType.WIFI -> {
                wifiInfo?.rssi?.let {

                    // From API 30 the instance method scales to the manager's own maximum level;
                    // older versions use the static form with 4 levels, giving 0 to 3. A null
                    // wifiManager on API 30 or later falls through to 0.
                    if (Build.VERSION.SDK_INT >= 30) {
                        wifiManager?.calculateSignalLevel(it)
                    } else {
                        WifiManager.calculateSignalLevel(it, 4)
                    }
                } ?: 0
            }
            NetworkType.MOBILE -> signalStrength?.let {
                signalStrengthHelper.getLevel(it)
            } ?: 0
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    val wifiInfo: WifiInfo? get() = wifiManager?.connectionInfo

    fun initTelephonyManager(context: Context) {
        try {
            val systemService = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            telephonyManager = systemService
            // Registers a new listener for signal-strength changes; without it signalStrength is
            // never set and mobile rssi and signalLevel stay 0.
            systemService?.listen(SignalStrengthListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }

    fun initConnectivityManager(context: Context) {
        try {
            connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }


    fun initWifiManager(context: Context) {
        try {
            wifiManager = ContextCompat.getSystemService(context, WifiManager::class.java)
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }


    class SignalStrengthListener : PhoneStateListener() {

        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            try {
                super.onSignalStrengthsChanged(signalStrength)
                // rssi and signalLevel read this on their next access.
                NetworkMonitor.signalStrength = signalStrength
            } catch (e: Exception) {
                SystemUtils.helper.w(e)
            }
        }

    }
}
