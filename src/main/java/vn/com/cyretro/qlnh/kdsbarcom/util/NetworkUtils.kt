/*
 * Looks up this device's network identity by scanning each network interface the JVM reports. It
 * can return the first non-loopback address of the chosen family, or the hardware address of a
 * named interface as colon-separated hex. Both functions catch any exception, log it as a warning
 * and return an empty string when nothing matches, so callers must treat "" as "not found".
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

object NetworkUtils {
    var IPV4 = 1
    var IPV6 = 2

    //***********  Get IP address from ethernet or wifi device********************
    fun getLocalIpAddress(useIPv4: Boolean): String {
        try {
            val interfaces: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: List<InetAddress> =
                    Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr: String = addr.hostAddress
                        val isIPv4 = sAddr.indexOf(':') < 0
                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                // The zone suffix is cut before uppercasing, so "fe80::1%wlan0"
                                // becomes "FE80::1".
                                return if (delim < 0) sAddr.uppercase() else sAddr.substring(
                                    0,
                                    delim
                                )
                                    .uppercase()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.w(e)
        }
        return ""
    }

    fun getMacAddress(interfaceName: String?): String {
        try {
            val interfaces: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                // Names compare case-insensitively; a null name matches no interface, so the
                // result is "".
                if (!networkInterface.name.equals(interfaceName, ignoreCase = true)) continue
                // A matching interface without a hardware address returns "" at once, without
                // checking any later interfaces.
                val buf =
                    networkInterface.hardwareAddress ?: return ""
                val mac = StringBuilder()
                for (aBuf in buf) {
                    // Each byte becomes two uppercase hex digits plus a colon; the trailing colon
                    // is removed below, giving "0A:1B:2C:3D:4E:5F".
                    mac.append(String.format("%02X:", aBuf))
                }
                if (mac.isNotEmpty()) mac.deleteCharAt(mac.length - 1)
                return mac.toString()
            }
        } catch (e: Exception) {
            AppLogger.w(e)
        }
        return ""
    }
}
