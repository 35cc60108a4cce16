/*
 * Maps a branch's integer login-mode code to an enum entry.
 */
package app.api

/**
 * The login mode a branch is limited to; ALL allows both.
 */
enum class BranchLoginMode(val value: Int) {
    ALL(0),
    ONLINE(1),
    OFFLINE(2);

    companion object {
        /**
         * Unknown codes give ALL.
         */
        fun fromValue(value: Int): BranchLoginMode {
            // This is a linear scan over the three entries, so code 5 finds none and gives ALL.
            return values().firstOrNull { it.value == value } ?: ALL
        }
    }
}
