package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * PrintData's type is chosen by the caller through T.
 */
class PrintRequestParam<T>(
    val PrintAction: Int,
    val DeviceID: String,
    val AreaServiceID: String,
    val PrintData : T
)
