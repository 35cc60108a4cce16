package recycler

import androidx.recyclerview.widget.e_2

class NoScrollLinearLayoutManager : e_2() {

    init {
        // Runs once at construction, before any layout pass uses this manager.
        R(false)
    }
}
