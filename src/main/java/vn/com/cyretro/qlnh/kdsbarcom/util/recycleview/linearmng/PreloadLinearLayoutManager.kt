/*
 * A LinearLayoutManager that, while the list scrolls towards its end, asks RecyclerView's
 * prefetcher for positions beyond the adjacent one the base class already collects.
 * collectAdjacentPrefetchPositions finds the child at the leading edge and computes the next
 * adapter position from it. It then registers up to prefetchCount further in-range positions, each
 * with the distance by which the edge child runs past the padded end. The orientation helper is
 * created once, at construction.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util.recycleview.linearmng

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class PreloadLinearLayoutManager(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) :
    LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Built in init. By then the base constructor has already applied the orientation from the XML
     * attributes.
     */
    private lateinit var mOrientationHelper: OrientationHelper

    /**
     * Number of positions registered past the adjacent one. For example, with 3 and adjacent
     * position 10, positions 11, 12 and 13 are added.
     */
    private var prefetchCount = 0

    init {
        createOrientationHelper()
    }

    private fun getEdgeChild(
        dir: Int
    ): View? {
        // Direction -1 picks the first child, and any other value picks the last one. A null
        // result makes the caller return early.
        var edgeChild = if (dir == -1) 0 else childCount - 1
        return getChildAt(edgeChild)
    }

    private fun createOrientationHelper() {
        mOrientationHelper = OrientationHelper.createOrientationHelper(
            this,
            orientation
        )
    }

    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State?,
        adjacentScrollListener: RecyclerView.LayoutManager.LayoutPrefetchRegistry?
    ) {
        super.collectAdjacentPrefetchPositions(dx, dy, state, adjacentScrollListener)
        // true means horizontal, so dx is the scroll along the layout axis; otherwise dy is.
        val delta =
            orientation == RecyclerView.HORIZONTAL
        val layoutDirection = if (delta) dx else dy
        // With no children or no movement along the axis, nothing beyond the base class's work is
        // added.
        if (childCount == 0 || layoutDirection == 0) {
            return
        }
        val direction = if (layoutDirection > 0) 1 else -1
        val edgeChild = getEdgeChild(
            direction
        ) ?: return
        // For example, if the last child sits at adapter position 9 and the scroll goes forward,
        // this gives 10. The base class already handles 10, so the loop starts at 11.
        val firstPosition =
            getPosition(edgeChild) + direction
        // Only scrolling towards the end prefetches the extra positions after the adjacent one
        if (direction == 1) {
            val lastPositionLimit = firstPosition + prefetchCount + 1
            val endOfLastChild =
                mOrientationHelper.getDecoratedEnd(edgeChild)
            // Distance by which the edge child extends past the visible end. It is clamped to 0
            // below, so a child ending inside the viewport reports no distance.
            val availableSpace =
                endOfLastChild - mOrientationHelper.endAfterPadding
            for (i in firstPosition + 1 until lastPositionLimit) {
                // Positions outside 0 to itemCount - 1 are skipped. A null state counts as 0
                // items, so nothing is added then.
                if (i >= 0 && i < (state?.itemCount
                        ?: 0)
                ) {
                    adjacentScrollListener?.addPosition(
                        i,
                        max(
                            0,
                            availableSpace
                        )
                    )
                    Log.d("KDS-BAR", "collectAdjacentPrefetchPositions: [$i] $itemCount")
                }
            }
        }
    }
}
