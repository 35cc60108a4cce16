/*
 * A ViewPager that can limit swiping: both touch overrides pass an event on to the pager only when
 * shouldIntercept allows it, based on the direction set through setAllowedSwipeDirection.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.api.SwipeDirection

class MISAViewPager constructor(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var allowedDirection: SwipeDirection? = SwipeDirection.ALL
    /**
     * The x of the last ACTION_DOWN, which each move is compared against.
     */
    private var startX: Float = 0F

    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        this.allowedDirection = direction
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (shouldIntercept(ev)) {
            super.onInterceptTouchEvent(ev)
        } else
            false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (shouldIntercept(ev)) {
            super.onTouchEvent(ev)
        } else
            false
    }

    private fun shouldIntercept(ev: MotionEvent): Boolean {
        // ALL passes every event and NONE blocks every event, without looking at the gesture.
        if (allowedDirection == SwipeDirection.ALL) {
            return true
        } else if (allowedDirection == SwipeDirection.NONE) return false
        if (ev.action == MotionEvent.ACTION_DOWN) {
            startX = ev.x
            return true
        } else if (ev.action == MotionEvent.ACTION_MOVE) {

            try {
                val diffX: Float = ev.getX() - startX

                // With RIGHT, a move from x 100 to 120 gives a diffX of 20 and is refused; LEFT
                // refuses a negative diffX; all other actions pass through.
                if (diffX > 0 && allowedDirection == SwipeDirection.RIGHT) {
                    return false
                } else if (diffX < 0 && allowedDirection == SwipeDirection.LEFT) {
                    return false
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        return true
    }
}
