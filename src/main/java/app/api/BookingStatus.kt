/*
 * Two-value booking status with a lenient integer lookup.
 */
package app.api

enum class BookingStatus(val value: Int) {
    NONE(0),
    RECEIVED(1);

    companion object {
        /**
         * Any code other than RECEIVED's gives NONE.
         */
        fun fromValue(value: Int): BookingStatus {
            // Code 1 gives RECEIVED, and 0, 2 or -1 all give NONE.
            return if (value == RECEIVED.value) RECEIVED else NONE
        }
    }
}
