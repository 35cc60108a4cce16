/*
 * Names order actions by integer code. fromType and fromValue turn a code back into an action, and
 * shouldNotSpeak picks out some of the actions.
 */
package app.api

//Xử lý dữ liệu từ client
enum class OrderAction2(val type: Int) {
    NONE(-1),
    MOVE_INVENTORY_ITEM(1),
    MERGE_ORDER(2),
    CANCEL_ITEM(3),
    CANCEL_ORDER(4),
    SPLIT_ORDER(5)
    ;

    /**
     * Returns true for moves, merges and splits, and false for CANCEL_ITEM, CANCEL_ORDER and NONE.
     */
    fun shouldNotSpeak(): Boolean {
        return setOf(MOVE_INVENTORY_ITEM, MERGE_ORDER, SPLIT_ORDER).contains(this)
    }

    companion object {
        /**
         * Any unlisted code, including -1, maps to NONE; for example, 7 gives NONE and 3 gives
         * CANCEL_ITEM.
         */
        fun fromType(type: Int): OrderAction2 {
            return when (type) {
                1 -> MOVE_INVENTORY_ITEM
                2 -> MERGE_ORDER
                3 -> CANCEL_ITEM
                4 -> CANCEL_ORDER
                5 -> SPLIT_ORDER
                else -> {
                    NONE
                }
            }
        }

        fun fromValue(value: Int): OrderAction2 = fromType(value)
    }
}
