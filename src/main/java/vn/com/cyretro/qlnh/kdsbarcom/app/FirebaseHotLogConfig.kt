/*
 * Holds a remote logging target, made of comma-separated company codes, a hardware id fragment and
 * a version code, and decides whether this device should log now. isLogNow and markAsLogged share
 * one cache key. Logging is due when the company or the device matches and the config version is
 * greater than the last version stored. This makes each version fire once per device, until
 * markAsLogged stores it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.app

import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class FirebaseHotLogConfig {

    private var Domain: String? = null
    private var HardwareID: String? = null
    private var VersionCode: String? = null

    var versionCodeLong : Long? = null

    fun getDomain(): String? = Domain

    fun getHardwareID(): String? = HardwareID

    fun getVersionCode(): String? = VersionCode

    // True when this device or company is targeted and the config version is newer than the last one logged
    fun isLogNow() : Boolean{
        try {
            var domainMatched = false
            var deviceMatched = false

            if (!SystemUtils.helper.isBlank(Domain)){
                // Splits on commas and drops trailing empty entries, so "A,B," gives A and B. The
                // current company code must equal one entry exactly.
                val list = Domain!!.split(",".toRegex())
                val strings = list.dropLastWhile { it.isEmpty() }
                val arrayCompanyCode = strings.toTypedArray()
                if (arrayCompanyCode.toList().contains(SystemUtils.helper.getCompanyCodeByLoginType())){
                    domainMatched = true
                }
            }

            if (!SystemUtils.helper.isBlank(HardwareID)) {
                val androidId = SystemUtils.helper.getAndroidId()
                // This is a substring test: the Android id needs only to contain HardwareID.
                if (androidId.contains(HardwareID ?: "")) {
                    deviceMatched = true
                }
            }

            if (domainMatched || deviceMatched) {
                val key = "KEY_FIREBASE_HOT_LOG_VERSION"
                // For example, config version 3 with 2 stored gives true. After markAsLogged
                // stores 3, the same config gives false.
                if (this.versionCodeOrDefault > MISACache.getInstance().getLong(key)){
                    return true
                }
            }

        }catch (ex : Exception){
            SystemUtils.helper.logError(ex)
        }
        return false
    }

    fun markAsLogged(){
        try {
            MISACache.getInstance().putLong("KEY_FIREBASE_HOT_LOG_VERSION", this.versionCodeOrDefault)
        }catch (e : Exception){
            SystemUtils.helper.logError(e)
        }
    }

    private val versionCodeOrDefault : Long
        get() {
            // Worked out once and then kept. A blank VersionCode counts as 1. A non-numeric one
            // throws NumberFormatException, which both callers catch and log.
            if (this.versionCodeLong == null){
                this.versionCodeLong = if (SystemUtils.helper.isBlank(this.VersionCode))
                    1
                else
                    this.VersionCode!!.toLong()
            }
            return this.versionCodeLong!!
        }

}
