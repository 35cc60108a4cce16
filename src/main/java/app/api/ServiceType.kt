package app.api

enum class ServiceType(val type: Int) {
    /** DỊCH VỤ BÀN CÓ PHỤC VỤ */
    TABLE_SERVICE(1),
    /** DỊCH VỤ ĂN BUFFET */
    BUFFET(2),
    /** DỊCH VỤ ĂN NHANH */
    FASTFOOD(3),
    /** DỊCH VỤ ĂN UỐNG TẠI BAR */
    SERVING_BAR(4),
    /** DỊCH VỤ NHÀ HÀNG ĂN THEO BÀN */
    SERVING_TABLE(5);

    /**
     * The companion is empty, and no code-to-entry lookup is defined for type.
     */
    companion object ServiceTypeFactory
}
