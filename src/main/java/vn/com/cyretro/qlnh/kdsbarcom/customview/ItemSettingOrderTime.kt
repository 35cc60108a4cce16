/*
 * Displays a priority-time text in a LinearLayout. Only the attribute constructor inflates the
 * item layout and applies the priority_time attribute to the tv_priority_time label. Assigning
 * timeText later writes the new value to the same label through a cached lookup.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.LayoutRes2
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ItemSettingOrderTime:LinearLayout {
    /**
     * The setter stores the value and then pushes it straight to the label, so the label always
     * shows the last value assigned.
     */
    var timeText:String? = null
        set(time) {
            field=time
            (findCachedView(ViewIds.tv_priority_time) as TextView).setText(timeText)
        }
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    constructor(context: Context) : super(context)

    /**
     * The styleable is named ItemSettingOrderTimeAttr instead of after this class, which is what
     * the suppressed lint check flags.
     */
    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            LayoutRes2.item_setting_order_time, this,true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingOrderTimeAttr,0, 0)
        try {
            // null marks the attribute as absent. The text shown is the attribute's string value.
            val priorityTime= typedArray.getString(R.styleable.ItemSettingOrderTimeAttr_priority_time)
            if(priorityTime!=null){
                (findCachedView(ViewIds.tv_priority_time) as TextView).setText(priorityTime)
            }
        }catch (ex:Exception){
            SystemUtils.w(ex)
        }finally {
            typedArray.recycle()
        }


    }
    /**
     * Hàm tìm view
     */
    private fun findCachedView(id: Int): View? {
        // Returns a cached view or falls back to findViewById. Only non-null results are stored,
        // so later lookups of the label skip the search.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }
}
