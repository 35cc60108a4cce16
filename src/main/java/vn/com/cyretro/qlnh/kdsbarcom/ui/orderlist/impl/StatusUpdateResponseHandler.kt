/*
 * Response callback for status updates. It logs the order name with the success flag, then runs
 * onSuccess or onFailure according to response.isSuccess.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

/**
 * Class xử lý callback cho việc update status
 */
class StatusUpdateResponseHandler(
    private val orderName: String,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit
) : (MISAServiceResponse) -> Unit {
    
    private fun handleUpdateResult(response: MISAServiceResponse) {
        // Logging happens before either callback runs, so the result is recorded even if a
        // callback throws.
        Logger.getLogger("KDS-UpdateDetailStatus").info("Update Order: $orderName ${response.isSuccess}")
        if (response.isSuccess) {
            onSuccess()
        } else {
            onFailure()
        }
    }

    override fun invoke(response: MISAServiceResponse) {
        handleUpdateResult(response)
    }
}
