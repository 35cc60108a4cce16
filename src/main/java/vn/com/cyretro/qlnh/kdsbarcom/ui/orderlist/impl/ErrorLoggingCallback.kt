package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

/**
 * Class xử lý error cho việc bump/unbump
 */
class ErrorLoggingCallback(
    private val onFailure: () -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // onFailure runs before the stack trace; nothing is sent to Logger.
        onFailure()
        throwable.printStackTrace()
    }
}
