/*
 * A screen that shows the error text passed under the intent extra bundleError, or a fixed message
 * when that extra is absent. It also has a close button that finishes the activity. Views are
 * looked up once and kept in a map keyed by id.
 */
package vn.com.cyretro.qlnh.kdsbarcom.app

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.ui.base.BaseActivity

class ExceptionDisplayActivity : BaseActivity() {

    // Views already looked up in this activity, keyed by id
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun initData() {
        val bundle1 = this.intent?.extras
        (findCachedView(ViewIds.tvError) as TextView).text = bundle1?.getString("bundleError") ?: "No error found!"
        (findCachedView(ViewIds.tvError) as TextView).movementMethod = ScrollingMovementMethod()
        (findCachedView(ViewIds.ivClose) as AppCompatImageView).setOnClickListener { this.finish() }
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.activity_exception_display
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // An id that is not found yields null and is not cached.
            view = findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
}
