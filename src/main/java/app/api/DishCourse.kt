/*
 * Decodes integer codes into dish courses; fromId, fromSort and fromCourseTypeSort all forward to
 * fromValue, so they share one numbering.
 */
package app.api

enum class DishCourse(val value: Int) {
    NONE(-1),
    APPETITE(1),
    MAIN_DISH(2),
    ADDITION_DISH(3),
    DESSERT_DISH(4),
    OTHER(5);

    companion object DishCourseFactory {
        /**
         * Codes outside 1–5, -1 included, give NONE; for example, 6 gives NONE.
         */
        fun fromValue(value: Int): DishCourse {
            return when (value) {
                1    -> APPETITE
                2    -> MAIN_DISH
                3    -> ADDITION_DISH
                4    -> DESSERT_DISH
                5    -> OTHER
                else -> NONE
            }
        }

        fun fromId(value: Int): DishCourse = fromValue(value)

        fun fromSort(value: Int): DishCourse = fromValue(value)

        fun fromCourseTypeSort(value: Int): DishCourse = fromValue(value)
    }
}
