/*
 * Tracks a record's lifecycle state, coded 0–3; fromValue turns any unlisted value into NONE.
 */
package app.api

enum class RecordState(var value: Int) {

    NONE(0),
    PENDING(1),
    IS_ACTIVE(2),
    DELETE(3);

    companion object RecordStateFactory {
        fun fromValue(value: Int): RecordState {
            return when (value) {
                1    -> PENDING
                2    -> IS_ACTIVE
                3    -> DELETE
                else -> NONE
            }
        }
    }
}
