package app.api

/**
 * type is a var on a shared enum constant, so changing it changes it for every user.
 */
enum class ProductType(var type: Int) {
    DISH(1),                // Món ăn thường
    DISH_BY_MATERIAL(2),    // Món ăn biến thế theo vật tư
    DISH_BY_GROUP(3),       // Món ăn biến thế theo nhóm
    COMBO(4),               // Combo
    DRINK_BOTTLED(5),       // Thuc uong dong chai
    CONCOCTION(6),          // Thuc uong pha che
    OTHER(7),               // Mat hang khac
    MATERIAL(8),            // Vat tu
    OTHER_DIFFERENT(9),     // Vat tu khac biet
    DRINK_BY_GROUP(10),
    DRINK(-1),
    SET(13);

    companion object {
        /**
         * Any number without a branch, such as 11, 12 or -1, maps to DRINK, so unknown types and
         * DRINK's own value give the same result.
         */
        fun fromType(type: Int): ProductType {
            return when (type) {
                1 -> DISH
                2 -> DISH_BY_MATERIAL
                3 -> DISH_BY_GROUP
                4 -> COMBO
                5 -> DRINK_BOTTLED
                6 -> CONCOCTION
                7 -> OTHER
                8 -> MATERIAL
                9 -> OTHER_DIFFERENT
                10 -> DRINK_BY_GROUP
                13 -> SET
                else -> {
                    DRINK
                }
            }
        }

        fun fromValue(value: Int): ProductType = fromType(value)

        fun fromInventoryItemType(type: Int): ProductType = fromType(type)
    }
}
