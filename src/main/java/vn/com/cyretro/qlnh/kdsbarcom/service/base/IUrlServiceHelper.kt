/*
 * Declares URL building from a service name, path and login type, a root URL per login type, and a
 * display link from nullable parts.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.base

import app.api.LoginType
import app.api.ServiceName
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

interface IUrlServiceHelper {
    fun getUrl(serviceName: ServiceName, path: String, loginType: LoginType): String

    /**
     * An omitted loginType defaults to the integer cached under Cache_Sync_LoginType, mapped
     * through LoginType.fromValue on every call.
     */
    fun getUrl(
        serviceName: ServiceName,
        loginType: LoginType = LoginType.fromValue(
            MISACache.getInstance().getInt("Cache_Sync_LoginType")
        )
    ): String

    fun getUrl(loginType: LoginType, path: String): String

    fun getRootURL(loginType: LoginType): String

    fun getDisplayLink(url: String?, path: String?): String
}
