/*
 * Enumerates row kinds for an order card list, each with an integer value, and decodes values back
 * through one lookup. Values 1–8 are group headers for four order kinds, first in expanded and
 * then in collapsed form. Values 9–12 are kitchen, customer and inventory rows, and 92–99 count
 * down from the expanded to the collapsed state names.
 */
package app.api

enum class OrderCardType(val value: Int) {
    GROUP_HEADER_ORDER_CARD_DINE_IN(1),
    GROUP_HEADER_ORDER_CARD_TAKE_AWAY(2),
    GROUP_HEADER_ORDER_CARD_DELIVERY(3),
    GROUP_HEADER_ORDER_CARD_BOOKING(4),

    GROUP_HEADER_ORDER_CARD_COLLAPSE_DINE_IN(5),
    GROUP_HEADER_ORDER_CARD_COLLAPSE_TAKE_AWAY(6),
    GROUP_HEADER_ORDER_CARD_COLLAPSE_DELIVERY(7),
    GROUP_HEADER_ORDER_CARD_COLLAPSE_BOOKING(8),

    GROUP_HEADER_KITCHEN_ITEM(9),
    GROUP_HEADER_CUSTOMER_ITEM(10),

    PARENT_INVENTORY_ITEM(11),
    CHILD_INVENTORY_ITEM(12),
    /**
     * INVENTORY_ITEM holds 0 and is also the fallback for any value that fromValue does not list.
     */
    INVENTORY_ITEM(0),

    AT_RESTAURANT_EXPAND(99),
    TAKE_AWAY_EXPAND(98),
    DELIVERY_EXPAND(97),
    BOOKING_EXPAND(96),

    AT_RESTAURANT_COLLAPSE(95),
    TAKE_AWAY_COLLAPSE(94),
    DELIVERY_COLLAPSE(93),
    BOOKING_COLLAPSE(92);

    companion object OrderCardTypeFactory {
        /**
         * Unknown values, 0 included, fall to INVENTORY_ITEM; for example, 13 or -1 both give
         * INVENTORY_ITEM, while 95 gives AT_RESTAURANT_COLLAPSE.
         */
        fun fromValue(value: Int): OrderCardType {
            return when (value) {
                1    -> GROUP_HEADER_ORDER_CARD_DINE_IN
                2    -> GROUP_HEADER_ORDER_CARD_TAKE_AWAY
                3    -> GROUP_HEADER_ORDER_CARD_DELIVERY
                4    -> GROUP_HEADER_ORDER_CARD_BOOKING
                5    -> GROUP_HEADER_ORDER_CARD_COLLAPSE_DINE_IN
                6    -> GROUP_HEADER_ORDER_CARD_COLLAPSE_TAKE_AWAY
                7    -> GROUP_HEADER_ORDER_CARD_COLLAPSE_DELIVERY
                8    -> GROUP_HEADER_ORDER_CARD_COLLAPSE_BOOKING
                9    -> GROUP_HEADER_KITCHEN_ITEM
                10   -> GROUP_HEADER_CUSTOMER_ITEM
                11   -> PARENT_INVENTORY_ITEM
                12   -> CHILD_INVENTORY_ITEM
                99   -> AT_RESTAURANT_EXPAND
                98   -> TAKE_AWAY_EXPAND
                97   -> DELIVERY_EXPAND
                96   -> BOOKING_EXPAND
                95   -> AT_RESTAURANT_COLLAPSE
                94   -> TAKE_AWAY_COLLAPSE
                93   -> DELIVERY_COLLAPSE
                92   -> BOOKING_COLLAPSE
                else -> INVENTORY_ITEM
            }
        }
    }
}
