/*
 * A default RecyclerView item animator with change animations turned off; adds, removes and moves
 * still animate.
 */
package recycler

import androidx.recyclerview.widget.DefaultItemAnimator

class NoChangeAnimationItemAnimator : DefaultItemAnimator() {

    init {
        // Runs once at construction, before any layout pass uses this animator.
        supportsChangeAnimations = false
    }
}
