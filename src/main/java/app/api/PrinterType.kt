package app.api

//Loại máy in order
enum class PrinterType(val type: Int) {
    /**
     * Ordinals run 0 to 4, each one less than its type.
     */
    GENERAL(1),//Nếu là in giáp kế và in phiếu báo bill thì sử dụng kiểu máy in chung
    ORDER_DISPLAY(2),//Nếu là in bếp/bar thì sử dụng kiểu máy in chung
    DISH_DISPLAY(3),
    OTHER(4),
    PRINT(5)//In Imp in test
    ;

    companion object
}
