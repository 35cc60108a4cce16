/*
 * Maps integer booking-detail status codes to enum entries. Code 5 belongs to no entry, so
 * fromType(5) gives NOT_SEND.
 */
package app.api

/**
 * Uses the SendState codes for the names both share; PAID stands where RETURNED stands for an
 * order detail.
 */
enum class BookingDetailStatus(val type: Int) {
    NOT_SEND(1),
    SENT(2),
    PROCESSING(3),
    PAID(4),
    CANCELED(6);

    companion object {
        /**
         * Unknown codes fall back to NOT_SEND.
         */
        fun fromType(type: Int): BookingDetailStatus {
            return values().firstOrNull { it.type == type } ?: NOT_SEND
        }

        /**
         * Same lookup as fromType under a second name.
         */
        fun fromValue(value: Int): BookingDetailStatus = fromType(value)
    }
}
