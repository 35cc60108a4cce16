package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.NonNull
import androidx.core.widget.PopupWindowCompat
import app.util.getScreenWidth
import vn.com.cyretro.qlnh.kdsbarcom.app.App

/**
 * Helper class for aligned popup positioning
 */
class RelativePopupWindow(
    contentView: View,
    width: Int,
    height: Int
) : PopupWindow(contentView, width, height) {

    /**
     * Source-only Int constants. A value outside them matches no branch and leaves the offset
     * unchanged.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class VerticalPosition {
        companion object {
            const val CENTER = 0
            const val ABOVE = 1
            const val BELOW = 2
            const val ALIGN_TOP = 3
            const val ALIGN_BOTTOM = 4
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class HorizontalPosition {
        companion object {
            const val CENTER = 0
            const val LEFT = 1
            const val RIGHT = 2
            const val ALIGN_LEFT = 3
            const val ALIGN_RIGHT = 4
        }
    }

    /**
     * Shows the popup window aligned to the anchor view.
     *
     * @param anchor the anchor view.
     * @param vertPos the vertical alignment of the popup against the [anchor] view.
     * One of [VerticalPosition].
     * @param horizPos the horizontal alignment of the popup against the [anchor] view.
     * One of [HorizontalPosition].
     * @param x x position
     * @param y y position
     * @param fitInScreen whether to make sure the popup is fit within the screen's bounds
     */
    @JvmOverloads
    fun showAligned(
        @NonNull anchor: View, vertPos: Int, horizPos: Int, x: Int,
        y: Int, fitInScreen: Boolean
    ) {
        isClippingEnabled = fitInScreen

        val contentView = contentView

        // Measured first so the offsets below can use the popup's real size.
        contentView.measure(makeSpec(width), makeSpec(height))

        var xPos = x
        var yPos = y
        var pWidth = contentView.measuredWidth
        var pHeight = contentView.measuredHeight
        // showAtLocation takes window coordinates, so the origin is moved to the anchor's
        // bottom-left. showAsDropDown already starts there.
        if (!fitInScreen) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            xPos += location[0]
            yPos += anchor.height + location[1]
        }
        // BELOW needs no shift because the origin is already the anchor's bottom. ALIGN_LEFT
        // likewise has no branch.
        when (vertPos) {
            VerticalPosition.BELOW -> {
            }
            VerticalPosition.ALIGN_BOTTOM -> yPos -= contentView.measuredHeight
            VerticalPosition.ALIGN_TOP -> yPos -= anchor.height
            VerticalPosition.CENTER -> yPos -= anchor.height / 2 + pHeight / 2
            VerticalPosition.ABOVE -> {
                // Starting from the anchor's bottom, moving up by anchor plus popup height puts
                // the popup above. For example, a 48 px anchor and 200 px popup give -248.
                pHeight = anchor.height + pHeight
                yPos -= pHeight
            }
        }
        when (horizPos) {
            HorizontalPosition.RIGHT -> xPos += anchor.width
            // Right edges line up by shifting left by the width difference. For example, a 300 px
            // popup on a 200 px anchor gives -100.
            HorizontalPosition.ALIGN_RIGHT -> {
                pWidth -= anchor.width
                xPos -= pWidth
            }
            HorizontalPosition.CENTER -> xPos += anchor.width / 2 - pWidth / 2
            HorizontalPosition.LEFT -> xPos -= pWidth
        }
        if (fitInScreen) {
            PopupWindowCompat.showAsDropDown(this, anchor, xPos, yPos, Gravity.NO_GRAVITY)
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos)
        }
    }

    /**
     * Shows the popup above or below the anchor view and aligned to its left or right side,
     * depending on which half of the screen the anchor's center lies in.
     */
    fun showAutoPosition(
        screenWidth: Int,
        screenHeight: Int,
        anchorView: View,
        offsetX: Int,
        offsetY: Int,
        fitInScreen: Boolean
    ) {
        //Determine our view's center
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // Anchor center on screen, e.g. left 600 and width 200 give 700, compared against half the
        // given width.
        val x = location[0] + anchorView.width / 2
        val y = location[1] + anchorView.height / 2

        // Is the center in the right or bottom half of the screen
        val alignRight = x > screenWidth * 0.5
        val alignBottom = y > screenHeight * 0.5

        showAligned(
            anchorView,
            if (alignBottom) VerticalPosition.ABOVE else VerticalPosition.BELOW,
            if (alignRight) HorizontalPosition.ALIGN_RIGHT else HorizontalPosition.ALIGN_LEFT,
            if (alignRight) -1 * offsetX else offsetX,
            if (alignBottom) -1 * offsetY else offsetY,
            fitInScreen
        )
    }

    @JvmOverloads
    fun showAutoPositionInActivity(
        activity: Activity,
        anchorView: View,
        offsetX: Int,
        offsetY: Int,
        fitInScreen: Boolean
    ) {

        val screenWidth = activity.getScreenWidth()
        val screenHeight = activity.resources.displayMetrics.heightPixels
        //Determine our view's center
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val x = location[0] + anchorView.width / 2
        val y = location[1] + anchorView.height / 2

        // Is the center in the right or bottom half of the screen
        val alignRight = x > screenWidth * 0.5
        val alignBottom = y > screenHeight * 0.5

        showAligned(
            anchorView,
            if (alignBottom) VerticalPosition.ABOVE else VerticalPosition.BELOW,
            if (alignRight) HorizontalPosition.ALIGN_RIGHT else HorizontalPosition.ALIGN_LEFT,
            if (alignRight) -1 * offsetX else offsetX,
            if (alignBottom) -1 * offsetY else offsetY,
            fitInScreen
        )
    }

    companion object {

        /**
         * Helper method for creating dimensions for measuring
         *
         * @param dimensions width or height
         * @return measured dimensions
         */
        private fun makeSpec(dimensions: Int): Int {
            return View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(dimensions),
                measureMode(dimensions)
            )
        }

        /**
         * Helper method for creating measure mode
         *
         * @param dimensions width or height
         * @return measure mode
         */
        fun measureMode(dimensions: Int): Int {
            // Only WRAP_CONTENT is measured unbounded. Any other value is measured EXACTLY.
            return when (dimensions) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
                else -> View.MeasureSpec.EXACTLY
            }
        }

        /**
         * Converts dp to pixels
         *
         * @param dps dp to be converted
         * @return pixels
         */
        internal fun dpToPixels(dps: Float): Float {
            // For example, -4 dp at density 2.0 gives -8 px.
            val density = App.getInstance().resources.displayMetrics.density
            return dps * density
        }
    }
}
