package vn.com.cyretro.qlnh.kdsbarcom.model.response

class PrintRequestResult(
        val Success: Boolean,
        val ErrorType: Int,
        val Message: String
)
