/*
 * Base for fragments. It inflates getLayoutId into mRootView, passes that root to initView once
 * the view is created, and calls initData in onActivityCreated, which comes after onViewCreated.
 * On resume and on configuration change, the host activity's application context is passed through
 * LanguageHandler; this is skipped while the fragment has no activity, and exceptions go to
 * SystemUtils.handleException.
 */
package app.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

abstract class BaseFragment : Fragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int // Ex. R.layout.main_activity

    abstract fun initView(view: View?)

    abstract fun initData()

    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException, and
     * after onDestroyView it still holds the last inflated root.
     */
    lateinit var mRootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        mRootView = inflater.inflate(getLayoutId(), container, false)

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()

        try {
            activity?.let {
                LanguageHandler.getInstance().wrapContext(it.application)
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            activity?.let {
                LanguageHandler.getInstance().wrapContext(it.application)
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
