/*
 * Handles the invoice number response by parsing its JSON result into an AutoIDBase and inserting
 * it through DLAutoID. The callback gets onSuccess only after a successful insert. Empty data, a
 * null parse result or a failed insert each give onError with ERROR_SERVICE.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLAutoID
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.AutoIDBase
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerData
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SaveInvoiceNumberSuccessHandler(
    private val callback: IHandlerServiceReponse
) : Function1<MappingOrderLedgerData?, Unit> {

    override fun invoke(data: MappingOrderLedgerData?) {
        saveInvoiceNumber(data)
    }

    private fun saveInvoiceNumber(data: MappingOrderLedgerData?) {
        // Unlike the ledger mapping handler, parsing and insertion run inside a try. A malformed
        // JSON string is therefore logged and turned into onError instead of escaping to the
        // caller.
        try {
            if (data != null && data.mappingOrderLedgerResult.isNotEmpty()) {
                val jsonresult = data.mappingOrderLedgerResult
                val gson = GsonHelper.getInstance()
                // Gson returns null when the input holds no JSON value, such as a string of only
                // spaces. That input passes the isNotEmpty check and then lands in the else branch
                // below.
                val autoId = gson.fromJson(jsonresult, AutoIDBase::class.java)

                if (autoId != null) {
                    Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin Số hóa đơn thành công. Lưu xuống database.")
                    val result = DLAutoID.getInstance().insertAutoId(autoId)
                    // No follow-up lookup is done here; a true insert result is enough to report
                    // success.
                    if (result) {
                        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lưu thông tin Số hóa đơn thành công.")
                        callback.onSuccess()
                    } else {
                        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lưu thông tin Số hóa đơn thất bại.")
                        callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                    }
                } else {
                    Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lưu thông tin Số hóa đơn thất bại.")
                    callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                }
            } else {
                Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lưu thông tin Số hóa đơn thất bại.")
                callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
            }
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
            callback.onError(SyncErrorCode.ERROR_SERVICE.value, null)
        }
    }
}
