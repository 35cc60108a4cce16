/*
 * Names where an order comes from, with integer types 1–5, and decodes types back through
 * fromType.
 */
package app.api

enum class OrderSource(val type:Int) {
    AT_RESTAURANT(1),
    TAKE_AWAY(2),
    DELIVERY(3),
    BOOKING(4),
    CANCELLED(5);

    companion object OrderSourceFactory {
        /**
         * Type 1 and any unlisted code, such as 0 or 6, both give AT_RESTAURANT.
         */
        fun fromType(type:Int) : OrderSource {
            return when(type) {
                2    -> TAKE_AWAY
                3    -> DELIVERY
                4    -> BOOKING
                5    -> CANCELLED
                else -> AT_RESTAURANT
            }
        }

        fun fromValue(value: Int): OrderSource = fromType(value)
    }
}
