/*
 * Gives each portion size a type rising from 1 to 3 and a value falling from 4 to 2; both decoders
 * fall back to NORMAL.
 */
package app.api

enum class PortionSize(val type: Int, val value: Int) {

    SMALL(1, 4),
    NORMAL(2, 3),
    BIG(3, 2);

    companion object PortionSizeFactory {

        fun fromType(type:Int): PortionSize {
            return when (type) {
                1 -> SMALL
                2 -> NORMAL
                3 -> BIG
                else -> NORMAL
            }
        }
        /**
         * Value runs opposite to type: value 2 gives BIG, but type 2 gives NORMAL.
         */
        fun fromValue(value:Int): PortionSize {
            return when (value) {
                4 -> SMALL
                3 -> NORMAL
                2 -> BIG
                else -> NORMAL
            }
        }
    }
}
