/*
 * Resolves a Bluetooth device from a stored MAC address without throwing.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

/**
 * Looks up Bluetooth printers.
 */
object BluetoothUtils {
    /**
     * The device with the given MAC address, or null when there is no Bluetooth adapter or the
     * address is missing or malformed.
     */
    @JvmStatic
    fun getDevice(address: String?): BluetoothDevice? {
        if (address.isNullOrEmpty()) return null
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        return try {
            // getRemoteDevice rejects lower-case hex digits, hence the uppercase. An invalid
            // address throws IllegalArgumentException, which is returned here as null.
            adapter.getRemoteDevice(address.uppercase())
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
