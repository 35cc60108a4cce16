/*
 * Lists send states coded 1–6, plus 10 for delivering, and decodes codes through fromType.
 */
package app.api

enum class SendState(val type: Int) {

    NOT_SEND(1),
    SENT(2),
    PROCESSING(3),
    RETURNED(4),
    SERVED(5),
    CANCELED(6),
    DELIVERING(10);

    companion object SendStateFactory {
        /**
         * Unlisted codes such as 0 or 7 fall back to NOT_SEND, the same as code 1.
         */
        fun fromType(type:Int): SendState {
            return when (type) {
                10 -> DELIVERING
                1 -> NOT_SEND
                2 -> SENT
                3 -> PROCESSING
                4 -> RETURNED
                5 -> SERVED
                6 -> CANCELED
                else -> NOT_SEND
            }
        }
    }
}
