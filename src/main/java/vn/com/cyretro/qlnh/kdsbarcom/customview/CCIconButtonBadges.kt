/*
 * Shows an icon with a numeric badge in a RelativeLayout built from an inflated layout. Each
 * constructor inflates the layout and keeps the icon, badge container and badge text views. The
 * attribute constructors then read the background, icon, tint and initial count, and render them
 * through updateViews. Setting numberBadges stores the count and reruns updateViews, which redraws
 * the whole view from the stored fields.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.resources.ColorRes2
import app.resources.LayoutRes2
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.resources.ViewIds
import androidx.core.content.ContextCompat
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Đây là class customView cho icon button có hiển thị số badges
 *
 */
class CCIconButtonBadges : RelativeLayout {

    //Khai báo view
    private var badgeContainer: LinearLayout? = null
    private var badgeText: TextView? = null
    private var iconView: ImageView? = null
    /**
     * Kept so that updateViews can resolve the tint color; the single-argument constructor sets it
     * too, before inflating.
     */
    private var context: Context? = null

    //resId icon
    private var iconRes: Int = 0

    //nền button
    private var background: Drawable? = null

    //màu của icon
    private var iconTintColor = ColorRes2.colorPrimary

    //Binding number badges
    private var badgeCount: Int = 0

    /**
     * Every assignment redraws background, icon, tint and badge, not only the badge text.
     */
    var numberBadges: Int
        get() = badgeCount
        set(value) {
            badgeCount = value
            updateViews(context)
        }

    /**
     * Only inflates. No attributes are read and nothing is drawn until numberBadges is assigned.
     */
    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initViews()
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        this.context = context
        initViews()
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        applyAttributes(context, attrs)
        updateViews(context)
    }

    private fun initViews() {
        try {
            // An inflation failure is only logged; the casts below then throw if the ids are not
            // found.
            inflate(context, LayoutRes2.view_icon_button_badges, this)
        } catch (ex: Exception) {
            SystemUtils.w(ex)
        }
        badgeContainer = findViewById<View>(ViewIds.lnNumberBadges) as LinearLayout
        badgeText = findViewById<View>(ViewIds.tvNumberBadges) as TextView
        iconView = findViewById<View>(ViewIds.ivIcon) as ImageView
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CCIconButtonBadges, 0, 0
            )
            try {
                background =
                    typedArray.getDrawable(R.styleable.CCIconButtonBadges_ccibbBackground)
                iconRes = typedArray.getResourceId(
                    R.styleable.CCIconButtonBadges_ccibbIcon,
                    ColorRes2.color_white
                )
                // Stores a color resource id, which updateViews resolves with
                // ContextCompat.getColor.
                iconTintColor =
                    typedArray.getResourceId(
                        R.styleable.CCIconButtonBadges_ccibbIconTintColor,
                        ColorRes2.colorPrimary
                    )
                badgeCount = typedArray.getInteger(R.styleable.CCIconButtonBadges_ccibbNumberBadges, 0)
            } catch (ex: Exception) {
                SystemUtils.w(ex)
            } finally {
                typedArray.recycle()
            }
        }
    }


    private fun updateViews(context: Context?) {

        background?.let {
            setBackgroundDrawable(it)
        }
        iconView!!.setImageResource(iconRes)
        // SRC_IN tints every opaque pixel of the icon with the resolved color.
        iconView!!.setColorFilter(ContextCompat.getColor(context!!, iconTintColor), PorterDuff.Mode.SRC_IN)

        // A count of zero hides the badge, while any non-zero count, including a negative one,
        // shows it.
        if (badgeCount == 0) {
            badgeContainer!!.visibility = GONE
        } else {
            badgeContainer!!.visibility = VISIBLE
        }
        // Caps the displayed count. For example, 42 shows "42" and 150 shows "99+".
        badgeText!!.text = if (badgeCount > 99) "99+" else "$badgeCount"
    }

    /**
     * Changes only the drawable. iconRes is left as it was, so the next updateViews, for example
     * from setting numberBadges, restores the attribute icon.
     */
    fun setImageResource(resId: Int) {
        iconView?.setImageResource(resId)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }
}
