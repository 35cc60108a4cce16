package app.api

/**
 * There are only two entries, and name and order are their only identity.
 */
enum class ItemStatus {

    /** CHỜ PHỤC VỤ */
    SERVE_ITEM,
    /** ĐANG CHẾ BIẾN */
    PROCESSING_ITEM
}
