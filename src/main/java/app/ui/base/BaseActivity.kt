/*
 * Base for activities: onCreate sets the layout from getLayoutId and then calls initView and
 * initData, in that order. The base context is passed through LanguageHandler before attachment,
 * and the activity is wrapped again on each configuration change and resume. Exceptions there go
 * to SystemUtils.handleException, so the lifecycle call still finishes. Each resume makes the
 * keep-screen-on flag match SettingManager's always-on setting.
 */
package app.ui.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

abstract class BaseActivity : AppCompatActivity() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun attachBaseContext(newBase: Context) {
        // Wrapping happens before super, so the base the activity delegates to is already the
        // wrapped context.
        super.attachBaseContext(LanguageHandler.getInstance().wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set before initView so subclasses can look up their views there.
        setContentView(this.getLayoutId())
        initView()
        initData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            LanguageHandler.getInstance().wrapContext(this)
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()

        try {
            LanguageHandler.getInstance().wrapContext(this)
            applyKeepScreenOn()
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    /**
     * Thiet lap keep screen on
     */
    fun applyKeepScreenOn() {
        // The flag is cleared as well as added, so turning the setting off takes effect on the
        // next resume.
        if (SettingManager.getInstance().isAlwaysOnScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
