/*
 * Reports device registration: the device ID string on success, nothing on error.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback

interface IRegisterDeviceCallback {
    fun onSuccess(deviceId: String)
    fun onError()
}
