/*
 * Numbers order operations from 0 to 9, with NONE at 0; the companion object has no members.
 */
package app.api

enum class OrderOperation(val type:Int) {

    NONE(0),
    NEW_ORDER(1),
    CANCEL_ORDER(2),
    NEW_ITEM(3),
    CANCEL_ITEM(4),
    MOVE_ITEM(5),
    RETURN_ITEM(6),
    MOVE_TABLE(7),
    CHANGE_ITEM(8),
    MERGE_ORDER(9);

    companion object OrderOperationFactory
}
