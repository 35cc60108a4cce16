/*
 * Extension helpers that fade a view, and in the slide variants also move it vertically, through
 * its ViewPropertyAnimator. They switch visibility with setVisible or setGone from listener
 * callbacks. Each helper returns at once for a null view. Each one sets a new listener on the
 * view's animator, so it takes the place of any listener set before.
 */
package app.util

import android.animation.Animator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Visibility is set on start as well as on end, so the view shows while its alpha rises. Alpha is
 * not reset first, so a view already at alpha 1 only becomes visible.
 */
fun View?.fadeIn() {
    if (this == null) return
    this.animate()
        .alpha(1f)
        .setInterpolator(DecelerateInterpolator(0.8f))
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                this@fadeIn.setVisible()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationStart(p0: Animator) {
                this@fadeIn.setVisible()
            }

        })
}

/**
 * The view stays visible while it fades. Animator calls onAnimationEnd after a cancel too, so
 * setGone also runs when the fade-out is cancelled.
 */
fun View?.fadeOut() {
    if (this == null) return
    this.animate()
        .alpha(0f)
        .setInterpolator(AccelerateInterpolator(0.8f))
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                this@fadeOut.setGone()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationStart(p0: Animator) {

            }

        })
}

/**
 * Brings translationY back to 0 while fading in. Without an earlier offset, such as one from
 * animateOutWithSlide, only alpha changes.
 */
fun View?.animateInWithSlide() {
    if (this == null) return
    this.animate()
        .alpha(1f)
        .translationY(0f)
        .setInterpolator(DecelerateInterpolator(1.4f))
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                this@animateInWithSlide.setVisible()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationStart(p0: Animator) {
                this@animateInWithSlide.setVisible()
            }

        })
}

fun View?.animateOutWithSlide() {
    if (this == null) return
    // The offset equals the current height, so a view 120 px tall moves 120 px down as it fades.
    // Height is read when the call is made and is 0 before layout, which gives a plain fade.
    this.animate()
        .alpha(0f)
        .translationY(this.height.toFloat())
        .setInterpolator(AccelerateInterpolator(1.4f))
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                this@animateOutWithSlide.setGone()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationStart(p0: Animator) {

            }

        })
}
