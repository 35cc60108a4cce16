package app.api

/**
 * Declares no lookup from type back to an entry.
 */
enum class ItemChangeType(val type: Int) {
    /** MẶC ĐỊNH */
    NORMAL(0),
    /** BỔ SUNG MÓN */
    NEW(1),
    /** HUỶ MÓN   */
    CANCELED(2),
    /** THAY ĐỔI SỐ LƯỢNG */
    CHANGED(3)
}
