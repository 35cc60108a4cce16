/*
 * Single-method callback with no arguments and no separate failure path.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback

public interface ICheckLicenseCallback {
    fun onAccept();
}
