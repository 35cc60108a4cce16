/*
 * Lazily created singleton with one lookup. It tries the order detail first, asks for the booking
 * detail only when that returns null, and reads the item name from whichever is found.
 */
package kitchen

import app.kitchen.data.KitchenOrderDL

/**
 * Kitchen data lookups used when building notification titles.
 */
class KitchenService private constructor() {

    companion object {
        @JvmStatic
        val instance: KitchenService by lazy { KitchenService() }
    }

    /**
     * Name of the dish of the order detail (or, failing that, booking detail) with this id, as
     * shown to the kitchen; null when there is no such detail.
     */
    fun getInventoryItemName(detailID: String): String? {
        // An exception from either lookup is swallowed and also gives null, so callers cannot tell
        // it apart from a missing detail.
        return try {
            val detail = KitchenOrderDL.getInstance().getOrderDetailById(detailID)
                ?: KitchenOrderDL.getInstance().getBookingDetailById(detailID)
            detail?.itemNameShowing
        } catch (e: Exception) {
            null
        }
    }
}
