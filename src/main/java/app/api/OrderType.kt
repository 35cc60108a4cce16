/*
 * Names the four order types, valued 1–4, with three lookups that all share fromType.
 */
package app.api

enum class OrderType(val type: Int) {
    /** ĂN TẠI QUÁN */
    AT_RESTAURANT(1),
    /** MANG VỀ */
    TAKE_AWAY(2),
    /** GIAO HÀNG */
    DELIVERY(3),
    /** ĐẶT TRƯỚC */
    BOOKING(4);

    companion object OrderTypeFactory {
        /**
         * Code 1 and every unlisted code, for example 0 or 5, give AT_RESTAURANT.
         */
        fun fromType(type: Int): OrderType {
            return when (type) {
                2    -> TAKE_AWAY
                3    -> DELIVERY
                4    -> BOOKING
                else -> AT_RESTAURANT
            }
        }

        fun fromValue(value: Int): OrderType = fromType(value)

        fun of(value: Int): OrderType = fromType(value)
    }
}
