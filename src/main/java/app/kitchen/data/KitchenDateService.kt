/*
 * Saves KitchenDate models as KitchenDateBase entities inside one database transaction and reports
 * whether the save committed.
 */
package app.kitchen.data

import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.KitchenDateDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.KitchenDateBase
import vn.com.cyretro.qlnh.kdsbarcom.model.KitchenDate
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.copyFrom

class KitchenDateService {

    /**
     * Lưu danh sách KitchenDate theo trạng thái chỉnh sửa của từng dòng, trong một transaction:
     * lỗi ở một dòng thì không lưu dòng nào
     */
    fun saveKitchenDate(kitchenDates: List<KitchenDate>): Boolean {
        var result = false
        // The transaction begins before try, so the finally block always ends the transaction that
        // was opened.
        MSDBManager.getInstance().database.beginTransaction()
        try {
            // Each model is copied with copyFrom into a new entity before saving.
            val bases = kitchenDates.map { KitchenDateBase().apply { copyFrom(it) } }
            result = KitchenDateDB.getInstance().saveData(bases)
            if (result) {
                // Only a true result from saveData marks the transaction successful. Otherwise
                // ending the transaction commits nothing.
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }
        } catch (ex: Exception) {
            AppLogger.logException(ex)
            // Exceptions thrown inside the try are logged and returned as false.
            result = false
        } finally {
            MSDBManager.getInstance().endTransactionAndNotify()
        }
        return result
    }

    fun saveKitchenDates(kitchenDates: List<KitchenDate>): Boolean = saveKitchenDate(kitchenDates)

    companion object {
        private val shared: KitchenDateService by lazy { KitchenDateService() }

        @JvmStatic
        fun getInstance(): KitchenDateService = shared
    }
}
