package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Property names stay PascalCase; renaming one changes its key under name-based serializers.
 */
class OrderItemSimple {
    var OrderID: String? = null
    var OrderNo: String? = null
    var TableName: String? = null
    var BookingID: String? = null
    var CustomerName: String? = null
    var OrderType: Int = 0
}
