/*
 * Maps integer notification codes 1 to 10 to enum entries.
 */
package app.api

enum class NotificationType(val value: Int) {
    ISMAC(1),
    CUKCUK_ISMAC(2),
    REMIND_KITCHEN(3),
    CANCEL_ITEM(4),
    CANCEL_ORDER(5),
    MERGE_ORDER(6),
    MOVE_INVENTORY_ITEM(7),
    SPLIT_ORDER(8),
    RETURN_ITEM(9),
    CANCEL_ITEM_PARTICULAR(10);

    companion object {
        /**
         * An unknown code gives null.
         */
        fun fromValue(value: Int): NotificationType? {
            // Callers must handle null, since code 0 or 11 matches no entry.
            return values().firstOrNull { it.value == value }
        }
    }
}
