/*
 * A generic dropdown control. It is a LinearLayout that shows the chosen item's title, an optional
 * left icon and a dropdown arrow. Tapping it opens a RelativePopupWindow that lists the items in a
 * RecyclerView. The constructors call initView to inflate the layout and find the child views,
 * then readAttributes applies the styled attributes to those views. setItemsWithListener stores
 * the list, builds the SpinnerAdapter and sets the header title; the adapter reads the outer
 * items, textSize and positionSelected directly. Tapping a row closes the popup, stores that row's
 * index, updates the header title and reports the item to the listener.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenRes
import app.resources.LayoutRes2
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class MISASpinner<T> : LinearLayout {
    //<editor-fold desc="Private Variables">
    private var items: List<T>? = listOf()

    //</editor-fold>

    //<editor-fold desc="View">
    private var spinnerLayout: View? = null
    /**
     * Stays -1 unless msTextSize is set; popup rows apply it only when it is positive.
     */
    private var textSize: Float = -1F
    private var popupWindow: RelativePopupWindow? = null
    private var textView: TextView? = null
    private var dropdownIcon: ImageView? = null
    private var leftIcon: ImageView? = null
    private var inflater: LayoutInflater? = null

    //</editor-fold>

    //<editor-fold desc="Variables">
    private var context: Context? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    /**
     * When negative, showPopup uses the display height to decide whether the popup goes above or
     * below; dismissPopup resets it to -1.
     */
    var parentHeight: Int = -1
    /**
     * Popup width as a percent of this view's width, e.g. a width of 300 px at 80 gives a 240 px
     * popup.
     */
    var widthPercent: Int = 100
    var positionSelected = 0
    /**
     * Passed to showAutoPosition as the screen width: with 400, an anchor whose center x is 250 is
     * past 200, so the popup aligns to the anchor's right edge.
     */
    var screenWidth: Int = 400
    //</editor-fold>

    //<editor-fold desc="Properties">
    val itemSelected: T?
        get() = items?.takeIf { it.isNotEmpty() }?.let { it[if (positionSelected in it.indices) positionSelected else 0] }
    //</editor-fold>

    //<editor-fold desc="Private Functions">
    private fun readAttributes(attrs: AttributeSet) {
        // Resource lookups use -1 to mean "not set"; any exception is only logged, and recycle in
        // finally releases the TypedArray either way.
        context!!.theme.obtainStyledAttributes(attrs, R.styleable.MISASpinner, 0, 0).apply {
            try {
                val leftDraw = getResourceId(R.styleable.MISASpinner_msDrawableLeft, -1)
                val dropdownDraw = getResourceId(R.styleable.MISASpinner_msDropdown, -1)
                val backgroundDraw = getResourceId(R.styleable.MISASpinner_msBackground, -1)
                if (hasValue(R.styleable.MISASpinner_msTextSize)) {
                    // The stored pixel size is reused by SpinnerAdapter so the popup rows match
                    // the header text.
                    this@MISASpinner.textSize =
                        getDimension(
                            R.styleable.MISASpinner_msTextSize,
                            this@MISASpinner.resources.getDimension(DimenRes.font_body_2)
                        )
                    textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@MISASpinner.textSize)
                }
                if (leftDraw != -1) {
                    leftIcon!!.visibility = View.VISIBLE
                    leftIcon!!.setImageResource(leftDraw)
                } else {
                    leftIcon!!.visibility = View.GONE
                }
                if (dropdownDraw != -1) dropdownIcon!!.setImageResource(dropdownDraw)
                if (backgroundDraw != -1) spinnerLayout!!.setBackgroundResource(backgroundDraw)
            } catch (e: Exception) {
                SystemUtils.helper.w(e)
            } finally {
                recycle()
            }
        }
    }

    private fun initView(context: Context) {
        this.context = context
        inflater = LayoutInflater.from(context)
        // Inflates into this view itself, which the findViewById calls below rely on.
        inflater!!.inflate(LayoutRes2.custom_view_misa_spinner, this, true)
        spinnerLayout = findViewById(ViewIds.llSpinner)
        textView = findViewById(ViewIds.tvContent)
        dropdownIcon = findViewById(ViewIds.ivDropdown)
        leftIcon = findViewById(ViewIds.ivLeftDrawAble)
        textView!!.apply { isSelected = true }
        setOnClickListener {
            try {
                // Có 1 item => Return luôn
                if (isSingleItem()) return@setOnClickListener
                // Check xem đang mở hay đóng, tùy ngữ cảnh mà show/hide
                dropdownIcon!!.apply {
                    // The arrow's selected state doubles as the open flag; the popup's dismiss
                    // listener clears it, so a touch outside the popup keeps the flag in step.
                    if (isSelected) {
                        popupWindow!!.dismiss()
                        isSelected = false
                    } else {
                        isSelected = true
                        // Without an adapter, which only setItemsWithListener creates, the arrow
                        // is marked open but nothing is shown.
                        if (adapter != null) {
                            showPopup(context)
                        }
                    }
                }
            } catch (e: Exception) {
                SystemUtils.helper.w(e)
            }
        }
    }

    /**
     * Hiển thị danh sách items
     */
    private fun showPopup(context: Context) {
        // Each opening builds a new content view and window, both holding the same adapter.
        val customView = inflater!!.inflate(LayoutRes2.custom_misa_spinner_popup, null, true)
        val popupWidth = width * widthPercent / 100
        popupWindow = RelativePopupWindow(customView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(context.resources.getDrawable(android.R.drawable.picture_frame))
            setOnDismissListener {
                dropdownIcon!!.isSelected = false
            }
            val rcvContent = customView.findViewById<RecyclerView>(ViewIds.rcvContent)
            rcvContent.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = this@MISASpinner.adapter
            }
            val height =
                if (parentHeight < 0) App.getInstance().resources.displayMetrics.heightPixels
                else parentHeight
            // The offset of -4 dp becomes -8 px at density 2; showAutoPosition negates it when
            // aligning right.
            popupWindow!!.showAutoPosition(
                screenWidth,
                height,
                this@MISASpinner,
                RelativePopupWindow.dpToPixels(-4f).toInt(),
                0,
                true)
        }
    }

    private fun isSingleItem(): Boolean = items == null || items!!.isEmpty() || items!!.size == 1
    //</editor-fold>

    //<editor-fold desc="Pulic Functions">

    /**
     * Set tên container thay cho hint
     */
    fun setText(text: String) {
        textView!!.text = text
    }

    /**
     * Set danh sách items
     */
    fun setItems(items: List<T>) {
        this.items = items
        // The adapter reads this.items directly, so a refresh is enough to show the new list.
        adapter?.notifyDataSetChanged()
        dropdownIcon!!.visibility = if (isSingleItem()) View.GONE else View.VISIBLE
    }

    /**
     * Đóng popup
     */
    fun dismissPopup() {
        dropdownIcon!!.apply { isSelected = false }
        popupWindow!!.dismiss()
        // Later openings fall back to the display height unless the caller sets parentHeight
        // again.
        parentHeight = -1
    }

    /**
     * Khởi tạo với listener
     */
    fun setItemsWithListener(items: List<T>, listener: IMISASpinner<T>) {
        this.items = items
        // Each call replaces any earlier adapter with a new one.
        adapter = items.let { SpinnerAdapter(listener) }
        dropdownIcon!!.visibility = if (isSingleItem()) View.GONE else View.VISIBLE
        // The header shows the title at positionSelected, or the first item's title when the index
        // is past the end.
        items.takeIf { it.isNotEmpty() }?.let {
            setText(
                    listener.onBindTitle(
                            it[if (positionSelected < it.size) positionSelected else 0]))
        }
    }
    //</editor-fold>

    inner class SpinnerAdapter(val listener: IMISASpinner<T>) :
        RecyclerView.Adapter<SpinnerAdapter.SpinnerViewHolder>() {

        override fun onBindViewHolder(holder: SpinnerViewHolder, position: Int) {
            try {
                if (textSize > 0) holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@MISASpinner.textSize)
                holder.titleView.text = listener.onBindTitle(items!![position])
                holder.rootView.isSelected = positionSelected == position
                // INVISIBLE rather than GONE keeps the tick's space, so the row text stays
                // aligned.
                holder.tickView.visibility = if (positionSelected == position) View.VISIBLE else View.INVISIBLE
                holder.rootView.setOnClickListener {
                    try {
                        // Closing comes first; then the new index is stored and a full refresh
                        // moves the tick, and only after that are the header updated and the
                        // listener called.
                        dismissPopup()
                        positionSelected = position
                        this@SpinnerAdapter.notifyDataSetChanged()
                        val title = listener.onBindTitle(items!![position])
                        // Trimming with it <= ' ' strips leading and trailing control characters
                        // as well as spaces.
                        this@MISASpinner.setText(title.trim { it <= ' ' })
                        listener.onItemSelected(items!![position], position)
                    } catch (e: Exception) {
                        SystemUtils.helper.w(e)
                    }

                }
            } catch (e: Exception) {
                SystemUtils.helper.w(e)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpinnerViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(LayoutRes2.item_view_misa_spinner, parent, false).let {
                    SpinnerViewHolder(it)
                }
        }

        /**
         * A null list gives zero rows.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        inner class SpinnerViewHolder(root: View) : RecyclerView.ViewHolder(root) {
            val rootView = root
            val titleView: TextView = root.findViewById(ViewIds.tvContent)
            val tickView: AppCompatImageView = root.findViewById(ViewIds.imgTick)
        }

    }

    /**
     * Without an AttributeSet no attributes are read, so the left icon keeps its layout visibility
     * and textSize stays -1.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * initView must run first because readAttributes writes to the views it finds.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
        readAttributes(attrs)
    }

    //<editor-fold desc="Inner class">
    interface IMISASpinner<T> {
        fun onBindTitle(item: T): String
        fun onItemSelected(item: T, position: Int)
    }
    //</editor-fold>
}
