/*
 * Turns an Android SignalStrength into a dBm reading and a quality level from
 * SIGNAL_STRENGTH_NONE_OR_UNKNOWN up to SIGNAL_STRENGTH_GREAT. getSignalDbm and getLevel are the
 * entry points, and each branches on whether the reading is GSM. For CDMA they combine the CDMA
 * and EVDO readings by keeping the weaker one. Where the public SignalStrength getters fall short,
 * values come from SignalStrength methods looked up by name through reflection. The LTE choice
 * depends on the cached TelephonyManager reporting NETWORK_TYPE_LTE, which is read only when
 * READ_PHONE_STATE is granted. Failures return 0 or SIGNAL_STRENGTH_NONE_OR_UNKNOWN instead of
 * throwing.
 */
package network

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.telephony.CellSignalStrength.SIGNAL_STRENGTH_GOOD
import android.telephony.CellSignalStrength.SIGNAL_STRENGTH_GREAT
import android.telephony.CellSignalStrength.SIGNAL_STRENGTH_MODERATE
import android.telephony.CellSignalStrength.SIGNAL_STRENGTH_NONE_OR_UNKNOWN
import android.telephony.CellSignalStrength.SIGNAL_STRENGTH_POOR
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import java.lang.reflect.Method
import androidx.core.content.ContextCompat

public class SignalStrengthHelper(val application: Application) {

    companion object

    /**
     * Fetched lazily and cached; while the service lookup returns null, each read tries it again.
     */
    var telephonyManager: TelephonyManager? = null
        get() {
            if (field == null) {
                field = ContextCompat.getSystemService(application.applicationContext, TelephonyManager::class.java)
            }
            return field
        }

    init {
        // Resolves the telephony manager eagerly
        telephonyManager
    }

    fun getSignalDbm(signalStrength: SignalStrength): Int {
        return try {
            var signalDbm = 0
            if (signalStrength.isGsm) {
                // LTE dBm is used only when getLteLevel reports a nonzero level, which needs the
                // permission and an LTE network type. Otherwise GSM dBm is used, including on an
                // LTE network whose level is 0.
                signalDbm = if (getLteLevel(signalStrength) == 0) {
                    getGsmDbm(signalStrength)
                } else {
                    getLteDbm(signalStrength)
                }
            } else {
                val cdmaDbm: Int = signalStrength.cdmaDbm
                val evdoDbm: Int = signalStrength.evdoDbm
                // -120 counts as no reading, and the weaker valid value wins. cdma -90 with evdo
                // -100 gives -100; cdma -120 with evdo -100 gives -100; evdo -120 gives the CDMA
                // value.
                if (evdoDbm == -120 || (cdmaDbm != -120 && cdmaDbm < evdoDbm)) {
                    signalDbm = cdmaDbm
                } else {
                    signalDbm = evdoDbm
                }
            }
            signalDbm
        } catch (e: Exception) {
            0
        }
    }

    fun getLevel(signalStrength: SignalStrength): Int {
        return try {
            if (signalStrength.isGsm) {
                getGsmLevel(signalStrength)
            } else {
                getCdmaEvdoLevel(signalStrength)
            }
        } catch (e: Exception) {
            0
        }
    }

    fun getCdmaEvdoLevel(signalStrength: SignalStrength): Int {
        return try {
            val levelCdma = getCdmaLevel(signalStrength)
            val levelEvdo = getEvdoLevel(signalStrength)
            // If one of the two levels is unknown, the other is returned; otherwise the lower,
            // weaker level wins, so CDMA GOOD with EVDO POOR gives POOR.
            if (levelEvdo == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                return getCdmaLevel(signalStrength)
            } else return if (levelCdma == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                getEvdoLevel(signalStrength)
            } else return if (levelCdma >= levelEvdo) {
                levelEvdo
            } else {
                levelCdma
            }
        } catch (e: Exception) {
            0
        }
    }

    fun getEvdoLevel(signalStrength: SignalStrength): Int {
        return try {
            var evdoDbm: Int = signalStrength.evdoDbm
            var evdoSnr: Int = signalStrength.evdoSnr
            var levelDbm = 0
            var levelSnr = 0
            if (evdoDbm >= -65) {
                levelDbm = SIGNAL_STRENGTH_GREAT
            } else if (evdoDbm >= -75) {
                levelDbm = SIGNAL_STRENGTH_GOOD
            } else if (evdoDbm >= -90) {
                levelDbm = SIGNAL_STRENGTH_MODERATE
            } else if (evdoDbm >= -105) {
                levelDbm = SIGNAL_STRENGTH_POOR
            } else {
                levelDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN
            }
            if (evdoSnr >= 7) {
                levelSnr = SIGNAL_STRENGTH_GREAT
            } else if (evdoSnr >= 5) {
                levelSnr =
                    SIGNAL_STRENGTH_GOOD
            } else if (evdoSnr >= 3) {
                levelSnr =
                    SIGNAL_STRENGTH_MODERATE
            } else if (evdoSnr >= 1) {
                levelSnr =
                    SIGNAL_STRENGTH_POOR
            } else {
                levelSnr =
                    SIGNAL_STRENGTH_NONE_OR_UNKNOWN
            }
            // The result is the lower of the dBm and SNR levels. For example, dBm -70 gives GOOD
            // and SNR 4 gives MODERATE, so MODERATE is returned. Both ladders rely on the level
            // constants rising with quality.
            if (levelDbm >= levelSnr) {
                levelSnr
            } else {
                levelDbm
            }
        } catch (e: Exception) {
            0
        }
    }

    fun getCdmaLevel(signalStrength: SignalStrength): Int {
        try {
            val cdmaDbm: Int = signalStrength.cdmaDbm
            val cdmaEcio: Int = signalStrength.cdmaEcio
            var levelDbm = 0
            var levelEcio = 0
            if (cdmaDbm >= -75) {
                levelDbm = SIGNAL_STRENGTH_GREAT
            } else if (cdmaDbm >= -85) {
                levelDbm = SIGNAL_STRENGTH_GOOD
            } else if (cdmaDbm >= -95) {
                levelDbm = SIGNAL_STRENGTH_MODERATE
            } else if (cdmaDbm >= -100) {
                levelDbm = SIGNAL_STRENGTH_POOR
            } else {
                levelDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN
            }
            if (cdmaEcio >= -90) {
                levelEcio = SIGNAL_STRENGTH_GREAT
            } else if (cdmaEcio >= -110) {
                levelEcio = SIGNAL_STRENGTH_GOOD
            } else if (cdmaEcio >= -130) {
                levelEcio = SIGNAL_STRENGTH_MODERATE
            } else if (cdmaEcio >= -150) {
                levelEcio = SIGNAL_STRENGTH_POOR
            } else {
                levelEcio = SIGNAL_STRENGTH_NONE_OR_UNKNOWN
            }
            // As in getEvdoLevel, the weaker ladder wins: dBm -80 (GOOD) with Ec/Io -140 (POOR)
            // gives POOR.
            return if (levelDbm >= levelEcio) {
                levelEcio
            } else {
                levelDbm
            }
        } catch (e: Exception) {
            return 0
        }
    }

    @SuppressLint("PrivateApi")
    fun getGsmDbm(signalStrength: SignalStrength): Int {
        return try {
            var tempDbm:Int = signalStrength.gsmSignalStrength
            // 99 marks an unknown ASU reading and is folded into 0, the same case as no reading.
            if (tempDbm == 99) {
                tempDbm = 0
            }
            // A nonzero ASU converts as dBm = 2 × ASU − 113, so ASU 20 gives -73. ASU 0 instead
            // asks SignalStrength's getGsmDbm by reflection, and a missing method or failed call
            // ends in 0.
            if (tempDbm != 0) {
                return tempDbm * 2 - 113
            } else {
                val gsmDbm = SignalStrength::class.java.getMethod("getGsmDbm")
                tempDbm = gsmDbm.invoke(signalStrength) as Int
                return tempDbm
            }
        } catch (e: Exception) {
            0
        }
    }

    @SuppressLint("PrivateApi")
    fun getLteDbm(signalStrength: SignalStrength): Int {
        try {
            // Looked up by name at run time; a missing method or a non-Int result is caught and
            // returns 0.
            val lteDbm: Method = SignalStrength::class.java.getMethod("getLteDbm")
            return lteDbm.invoke(signalStrength) as Int
        } catch (e: java.lang.Exception) {
            return 0
        }
    }

    @SuppressLint("MissingPermission")
    fun getGsmLevel(signalStrength: SignalStrength): Int {
        try {
            val asu: Int = signalStrength.gsmSignalStrength
            // An ASU of 0 or below has no usable GSM figure, so the level comes by reflection:
            // getLteLevel on an LTE network, getGsmLevel otherwise. The permission check guards
            // the networkType read; without the permission the result is NONE_OR_UNKNOWN.
            if (asu <= 0) {
                if (ContextCompat.checkSelfPermission(
                        application.applicationContext,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val lteStrength: Method
                    val manager = telephonyManager
                    if (manager != null && manager.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                        lteStrength = SignalStrength::class.java.getMethod("getLteLevel")
                    } else {
                        lteStrength = SignalStrength::class.java.getMethod("getGsmLevel")
                    }
                    val result: Int
                    result = lteStrength.invoke(signalStrength) as Int
                    return result
                } else {
                    return SIGNAL_STRENGTH_NONE_OR_UNKNOWN
                }
            } else {
                // ASU ladder: 1 to 2 and 99 are unknown, 3 to 4 POOR, 5 to 7 MODERATE, 8 to 11
                // GOOD, 12 and up GREAT, so ASU 10 gives GOOD. The 99 test must come before the >=
                // 12 test, which 99 would otherwise match.
                if (asu <= 2 || asu == 99) {
                    return SIGNAL_STRENGTH_NONE_OR_UNKNOWN
                } else if (asu >= 12) {
                    return SIGNAL_STRENGTH_GREAT
                } else if (asu >= 8) {
                    return SIGNAL_STRENGTH_GOOD
                } else if (asu >= 5) {
                    return SIGNAL_STRENGTH_MODERATE
                } else {
                    return SIGNAL_STRENGTH_POOR
                }
            }
        } catch (e: java.lang.Exception) {
            return SIGNAL_STRENGTH_NONE_OR_UNKNOWN
        }
    }

    @SuppressLint("MissingPermission")
    fun getLteLevel(signalStrength: SignalStrength): Int {
        // Returns the reflected LTE level only when READ_PHONE_STATE is granted and the network
        // type is LTE. Every other case falls through to 0, and an exception gives
        // SIGNAL_STRENGTH_NONE_OR_UNKNOWN; getSignalDbm treats 0 from here as not LTE.
        try {
            if (ContextCompat.checkSelfPermission(
                    application.applicationContext,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val manager = telephonyManager
                if (manager != null && manager.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    val lteStrength: Method
                    val result: Int
                    lteStrength = SignalStrength::class.java.getMethod("getLteLevel")
                    result = lteStrength.invoke(signalStrength) as Int
                    return result
                }
            }
        } catch (e: java.lang.Exception) {
            return SIGNAL_STRENGTH_NONE_OR_UNKNOWN
        }
        return 0
    }
}
