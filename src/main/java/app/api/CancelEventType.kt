package app.api

/**
 * No number field, so reordering changes the ordinals.
 */
enum class CancelEventType {
    ORDER_CANCELLED, //Huỷ Order
    ORDER_DETAIL_CANCELLED, //Huỷ Món
    BOOKING_DETAIL_CANCELLED //Hủy giữ chỗ
}
