/*
 * Labels the connection kinds NetworkMonitor can report, each with a matching string value.
 */
package network

public enum class NetworkType(val value: String){
    NO_NETWORK("NO_NETWORK"),
    WIFI("WIFI"),
    MOBILE("MOBILE"),
    UNKNOWN("UNKNOWN"),
    VPN("VPN"),
}
