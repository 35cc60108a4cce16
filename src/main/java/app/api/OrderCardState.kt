/*
 * Maps integer codes to order card states: codes 1–4 are expanded cards and 5–8 are the collapsed
 * form of the same four order kinds, in the same order.
 */
package app.api

enum class OrderCardState(val type: Int) {

    NONE(-1),

    AT_RESTAURANT_EXPAND(1),
    TAKE_AWAY_EXPAND(2),
    DELIVERY_EXPAND(3),
    BOOKING_EXPAND(4),

    AT_RESTAURANT_COLLAPSE(5),
    TAKE_AWAY_COLLAPSE(6),
    DELIVERY_COLLAPSE(7),
    BOOKING_COLLAPSE(8);

    companion object OrderCardStateFactory {
        /**
         * Any other code, -1 included, gives NONE; for example, 6 gives TAKE_AWAY_COLLAPSE and 9
         * gives NONE.
         */
        fun fromType(type:Int): OrderCardState {
            return when (type) {
                1 -> AT_RESTAURANT_EXPAND
                2 -> TAKE_AWAY_EXPAND
                3 -> DELIVERY_EXPAND
                4 -> BOOKING_EXPAND
                5 -> AT_RESTAURANT_COLLAPSE
                6 -> TAKE_AWAY_COLLAPSE
                7 -> DELIVERY_COLLAPSE
                8 -> BOOKING_COLLAPSE
                else -> NONE
            }
        }
    }
}
