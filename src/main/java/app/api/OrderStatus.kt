/*
 * Lists order statuses with codes 0–11 and decodes codes through fromCode, which fromValue simply
 * forwards to.
 */
package app.api

enum class OrderStatus(val status: Int) {
    UNKNOW(0),
    SERVING(1),
    ADD_MORE(2),
    REQUEST_PAYMENT(3),
    PAID(4),
    CANCELED(5),
    BOOKING(6),
    NOT_SEND_BAR(7),
    NOT_PROCESS(8),
    WAIT_DELIVERY(9),
    DELIVERING(10),
    DELIVERED(11);

    companion object OrderStatusFactory {
        /**
         * Codes 1–11 map one to one; 0 and anything else, such as -1 or 12, give UNKNOW, so an
         * unexpected code never throws.
         */
        fun fromCode(code:Int): OrderStatus {
            return when (code) {
                1 -> SERVING
                2 -> ADD_MORE
                3 -> REQUEST_PAYMENT
                4 -> PAID
                5 -> CANCELED
                6 -> BOOKING
                7 -> NOT_SEND_BAR
                8 -> NOT_PROCESS
                9 -> WAIT_DELIVERY
                10 -> DELIVERING
                11 -> DELIVERED
                else -> UNKNOW
            }
        }

        fun fromValue(value: Int): OrderStatus = fromCode(value)
    }
}
