/*
 * Declares printing a label from printer info and label parameters, with the response returned as
 * a raw String.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintLabelParam

interface IPrintRequest {
    /**
     * Phương thức in tem
     */
    fun printLabel(info: PrintInfo, param: PrintLabelParam): Single<String>
}
