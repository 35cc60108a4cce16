/*
 * Declares sending one LogReqObj, completing with no result value.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Completable
import vn.com.cyretro.qlnh.kdsbarcom.model.request.LogReqObj

interface IElkRequest {
    fun logAPIMISA(logRequest: LogReqObj): Completable
}
