/*
 * Wraps one PrintInfo in a printer driver chosen by its connection type, and routes connect,
 * disconnect and bitmap printing to that driver. The driver is fixed at construction. An empty
 * ipMac or an unrecognised type leaves it null, so connect and printBitmaps return false and
 * disconnect does nothing. Every operation catches exceptions, logs them, and reports false
 * instead of throwing.
 */
package app.config

import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap

import java.lang.reflect.Method

import app.api.PrinterConnection
import app.printer.BasePrinter
import app.printer.BluetoothPrinter
import app.printer.SunmiPrinter
import app.printer.WifiPrinter

import bluetooth.BluetoothUtils

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class PrintManager(val mPrintInfo: PrintInfo) {
    var driver: BasePrinter? = null

    init {
        driver =
            if (mPrintInfo.ipMac.isNullOrEmpty()) {
                null
            } else if (mPrintInfo.connectType == PrinterConnection.WIFI.value) {
                WifiPrinter()
            } else if (mPrintInfo.connectType == PrinterConnection.BLUETOOTH.value) {
                BluetoothPrinter()
            } else if (mPrintInfo.connectType == PrinterConnection.SUNMI.value) {
                // Sunmi uses the instance returned by getInstance rather than a newly built
                // driver.
                SunmiPrinter.getInstance()
            } else {
                null
            }
    }

    fun connect(): Boolean {
        try {
            return if (driver is WifiPrinter) {
                if (mPrintInfo.ipMac.isNullOrEmpty()) false else (driver as WifiPrinter).connect(
                    mPrintInfo.ipMac,
                    mPrintInfo.port
                )
            }
            else if (driver is BluetoothPrinter) {
                val printer = driver as BluetoothPrinter
                // When getDevice finds no device for the address, connect ends with false before
                // any pairing is attempted.
                val bluetoothDevice =
                    BluetoothUtils.getDevice(mPrintInfo.ipMac)
                        ?: return false

                // Pair with the device first when it is not bonded yet
                try {
                    if (bluetoothDevice.bondState == BluetoothDevice.BOND_NONE) {
                        // Pairing is started only for unbonded devices. A failure here stops the
                        // connection and returns false, without trying printer.connect.
                        createBond(bluetoothDevice)
                    }
                } catch (ex: Exception) {
                    SystemUtils.helper.logError(ex)
                    return false
                }

                printer.connect(bluetoothDevice)
            } else if (driver is SunmiPrinter) {
                val printer = driver as SunmiPrinter
                // For Sunmi, connecting means binding to the application instance, and the result
                // of bind is returned.
                printer.bind(App.getInstance())
            } else {
                false
            }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
            return false
        }
    }

    @Throws(Exception::class)
    fun createBond(btDevice: BluetoothDevice) {
        val btClass = Class.forName("android.bluetooth.BluetoothDevice")
        val createBondMethod: Method = btClass.getMethod("createBond")
        createBondMethod.invoke(btDevice)
    }

    fun disconnect() {
        try {
            if (driver is WifiPrinter) {
                (driver as WifiPrinter).disconnect()
            } else if (driver is BluetoothPrinter) {
                (driver as BluetoothPrinter).disconnect()
            } else if (driver is SunmiPrinter) {
                val printer = driver as SunmiPrinter
                    // Sunmi has no disconnect branch of its own; its buffer is reset instead.
                    printer.resetBuffer(App.getInstance())
            }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    fun printBitmaps(bitmaps: List<Bitmap>): Boolean {
        try {
            // The copy count from PrintInfo is passed to the driver along with the bitmaps.
            return if (driver != null) driver!!.printBitmaps(bitmaps, mPrintInfo.copiesQuantity) else false
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
            return false
        }
    }
}
