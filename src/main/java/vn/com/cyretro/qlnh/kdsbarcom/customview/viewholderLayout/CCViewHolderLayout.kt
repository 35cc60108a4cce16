/*
 * Shows a shimmer placeholder list and an empty-state panel inside a frame layout, and keeps the
 * whole view hidden until showShimmer is called. Each constructor stores the context and then runs
 * initViews. initViews inflates the layout, binds the child views, and fills the recycler with
 * blank items from the default shimmer layout. Callers can call setupAdapter again with another
 * item layout, count or layout manager. showShimmer and hideShimmer toggle the outer view, the
 * shimmer and its animation together.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview.viewholderLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.LayoutRes2
import app.resources.ViewIds
import viewholder.ItemViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class CCViewHolderLayout : FrameLayout {

    /**
     * Each constructor sets this before initViews runs, because inflation and the fallback grid
     * manager both read it.
     */
    private var context: Context? = null
    var emptyLayout: LinearLayout? = null
    var emptyImage: AppCompatImageView? = null
    var emptyMessage: TextView? = null
    var retryButton: Button? = null
    var shimmerLayout: ShimmerFrameLayout? = null
    var shimmerRecycler: RecyclerView? = null
    var adapter: OnlyAdapter? = null

    fun setupAdapter(
        @LayoutRes layoutScreenRes: Int,
        itemCount: Int,
        layoutManager: RecyclerView.LayoutManager?
    ) {
        // Every row is inflated from the given layout whatever its view type, so the rows show
        // only that layout's static placeholder content.
        adapter = OnlyAdapter.builder()
            .viewHolderFactory { parent, viewType ->
                val viewHolder: BaseViewHolder =
                    createShimmerViewHolder(
                        layoutScreenRes, parent, viewType
                    )
                viewHolder
            }
            .build()

        // Raises the count to at least 3, and the inclusive loop below adds itemCountTmp + 1 blank
        // items: the default 9 gives ten placeholders, and 1 gives four.
        val itemCountTmp = if (itemCount < 3) 3 else itemCount
        val tmpList = mutableListOf<String>()
        for (i in 0..itemCountTmp) {
            tmpList.add("")
        }
        adapter?.setItems(tmpList)
        shimmerRecycler?.adapter = adapter

        // With no manager supplied, a three-column grid is used.
        shimmerRecycler?.layoutManager =
            if (layoutManager != null) layoutManager else GridLayoutManager(
                context,
                3
            )

    }

    fun showShimmer() {
        // Making the outer view visible is needed because hideShimmer sets the whole layout gone,
        // not just the shimmer.
        this.setVisible()
        shimmerLayout?.setVisible()
        shimmerLayout?.startShimmer()
    }

    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.context = context
        initViews()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle) {
        this.context = context
        initViews()
    }

    fun initViews() {
        // If inflating or any cast fails, the exception is logged and later fields stay null,
        // which the null-safe calls elsewhere allow for.
        try {
            inflate(context, LayoutRes2.view_holder_layout, this)

            emptyLayout = findViewById<View>(ViewIds.llEmpty) as LinearLayout
            emptyImage = findViewById<View>(ViewIds.ivEmpty) as AppCompatImageView
            emptyMessage = findViewById<View>(ViewIds.tvMessageEmpty) as TextView
            retryButton = findViewById<View>(ViewIds.btnRetry) as Button
            shimmerLayout = findViewById<View>(ViewIds.shimmer) as ShimmerFrameLayout
            shimmerRecycler = findViewById<View>(ViewIds.rcvShimmer) as RecyclerView

            setupAdapter(LayoutRes2.view_shimmer_default, 9, null)

            // The view starts hidden, and so does its empty layout.
            hideShimmer()
        } catch (e: Exception) {
            AppLogger.handleException(e)
        }
    }

    /**
     * Also hides the empty panel, so after this call neither the placeholder nor the empty state
     * is visible.
     */
    fun hideShimmer() {
        this.setGone()
        shimmerLayout?.setGone()
        shimmerLayout?.stopShimmer()
        emptyLayout?.setGone()
    }

    fun setImageEmpty(@DrawableRes imageRes: Int) {
        emptyImage?.setImageResource(imageRes)
    }

    private var messageEmpty: String? = null
    fun setMessageEmpty(value: String) {
        this.messageEmpty = value
    }

    private var messageError: String? = null
    fun setMessageError(value: String) {
        this.messageError = value
    }
    companion object {

        fun createShimmerViewHolder(
            @LayoutRes layoutRes: Int,
            group: ViewGroup,
            position: Int
        ): BaseViewHolder {
            // The third argument is not used, so every holder comes from layoutRes alone.
            val viewHolder = ItemViewHolder.create(group, layoutRes)
            return viewHolder
        }
    }

}
