/*
 * Declares two fetches of MappingOrderLedgerData keyed by nullable license, reference and branch
 * codes; the invoice variant also takes an invoice ID.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerData

interface ICustomDataRequest {
    fun mappingOrderLedger(
        licenseGreenCode: String?,
        referenceCode: String?,
        branchCode: String?
    ): Single<MappingOrderLedgerData>

    fun mappingOrderLedgerInvoice(
        licenseGreenCode: String?,
        referenceCode: String?,
        branchCode: String?,
        invoiceID: String?
    ): Single<MappingOrderLedgerData>
}
