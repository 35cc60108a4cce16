/*
 * Two-state notification status with a lenient integer lookup.
 */
package app.api

enum class NotificationStatus(val status: Int) {
    RECEIVED(0),
    VIEWED(1);

    companion object {
        /**
         * Any code other than VIEWED's reads as RECEIVED.
         */
        fun fromValue(value: Int): NotificationStatus {
            // Code 1 gives VIEWED, and 0, 2 or -1 give RECEIVED.
            return if (value == VIEWED.status) VIEWED else RECEIVED
        }
    }
}
