/*
 * Maps the login toggle index to ONLINE or OFFLINE.
 */
package app.api

/**
 * The value is the index of the login-mode toggle: 0 is online and any other value is offline.
 */
enum class LoginType(val value: Int) {
    ONLINE(0),
    OFFLINE(1);

    companion object {
        fun fromValue(value: Int): LoginType {
            // 0 gives ONLINE, and 1, 2 or -1 all give OFFLINE.
            return if (value == ONLINE.value) ONLINE else OFFLINE
        }

        /**
         * Alias of fromValue.
         */
        fun getLoginType(value: Int): LoginType = fromValue(value)
    }
}
