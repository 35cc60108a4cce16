/*
 * Handles the ledger mapping response. It parses the JSON result into an AutoIDBase, stores it,
 * and then checks whether a record exists for the cached branch and device. That check picks the
 * next step: fetching a token, or fetching invoice auto IDs. Empty data, a null parse result and a
 * failed insert all end in onError with ERROR_SERVICE. There is no exception handling here, so a
 * Gson parse error reaches the caller.
 */
package app.sync

import android.util.Log
import app.api.SyncErrorCode
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLAutoID
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.AutoIDBase
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerData
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IFetchMappingOrderResponseNavigate
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class MappingOrderSuccessHandler(
    private val navigate: IFetchMappingOrderResponseNavigate
) : Function1<MappingOrderLedgerData?, Unit> {

    override fun invoke(data: MappingOrderLedgerData?) {
        handleMappingOrder(data)
    }

    private fun handleMappingOrder(data: MappingOrderLedgerData?) {
        // Null data and an empty result string are treated the same way, as a failed fetch.
        if (data != null && data.mappingOrderLedgerResult.isNotEmpty()) {
            val jsonresult = data.mappingOrderLedgerResult
            val gson = GsonHelper.getInstance()
            val autoId = gson.fromJson(jsonresult, AutoIDBase::class.java)

            if (autoId != null) {
                Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy Sổ cái thành công. Lưu xuống database...")
                // The boolean from insertAutoId gates everything after it; false skips the lookup
                // entirely.
                val result = DLAutoID.getInstance().insertAutoId(autoId)
                if (result) {
                    Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lưu thông tin sổ cái thành công...")
                    // The lookup uses the branch and device IDs held in the app cache, not fields
                    // of the parsed record. So even after a successful insert this can return
                    // null, which sends the flow to the invoice auto ID fetch instead of the
                    // token.
                    val autoIDBase = DLAutoID.getInstance().getAutoIdByBranchAndDevice(
                        AppCache.getInstance().getString("Cache_Sync_BranchID"),
                        AppCache.getInstance().getString("Cache_Sync_DeviceID")
                    )

                    if (autoIDBase != null) {
                        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Thực hiện lấy Token...")
                        navigate.onContinueGetToken()
                    } else {
                        Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Không lấy được Sổ cái. Thực hiện lấy thông tin số hóa đơn...")
                        navigate.onContinueGetAutoIDInvoice()
                    }
                } else {
                    Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin sổ cái không thành công...")
                    navigate.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                }
            } else {
                Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin sổ cái không thành công...")
                navigate.onError(SyncErrorCode.ERROR_SERVICE.value, null)
            }
        } else {
            Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} Lấy thông tin sổ cái không thành công...")
            navigate.onError(SyncErrorCode.ERROR_SERVICE.value, null)
        }
    }
}
