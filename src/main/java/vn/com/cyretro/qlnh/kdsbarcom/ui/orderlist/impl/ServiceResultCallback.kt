/*
 * A function object that sends a service response to onSuccess when isSuccess is true and to
 * onFailure otherwise; exactly one of the two runs per call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

/**
 * Class xử lý callback cho việc bump/unbump
 */
class ServiceResultCallback(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit
) : (MISAServiceResponse) -> Unit {
    
    private fun handleResult(response: MISAServiceResponse) {
        if (response.isSuccess) {
            onSuccess()
        } else {
            onFailure()
        }
    }

    override fun invoke(response: MISAServiceResponse) {
        handleResult(response)
    }
}
