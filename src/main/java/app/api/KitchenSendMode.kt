package app.api

/**
 * Has no numeric codes, so entries are identified by name or declaration order.
 */
enum class KitchenSendMode {

    /** PHỤC VỤ NGAY */
    SERVE_NOW,
    /** GỬI BẾP-BAR THEO LẦN */
    TIMES_SEND_KITCHEN_BAR,
    /** GỬI BẾP-BAR THEO NHÓM MÓN */
    ITEMS_BY_KITCHEN_GROUP,
    /** THEO NHÓM PHỤC VỤ */
    CUSTOMER_ITEM_GROUP,
    /** GỬI BẾP-BAR KHÔNG THEO LẦN */
    NO_TIMES_SEND_KITCHEN_BAR
}
