/*
 * Checks under Robolectric that, once start permissions are granted, the activity reached from the
 * splash screen on a fresh install is LoginActivity.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun freshInstallLandsOnLogin() {
        Launch.grantStartPermissions()
        assertEquals(LoginActivity::class.java, Launch.fromSplash().javaClass)
    }
}
