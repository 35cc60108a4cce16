package recycler

import androidx.recyclerview.widget.DefaultItemAnimator

class NoScrollLinearLayoutManager : DefaultItemAnimator() {

    init {
        // Runs once at construction, before any layout pass uses this manager.
        supportsChangeAnimations = false
    }
}
