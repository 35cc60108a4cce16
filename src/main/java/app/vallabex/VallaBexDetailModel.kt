/*
 * Gives the quantity-return detail screen its login mode, read from the cached
 * Cache_Sync_LoginType value, or 0 when nothing is stored.
 */
package app.vallabex

import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.IQuantityProcessReturnDetailContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class VallaBexDetailModel(private val dataMemoryStore: DataMemoryStore) : IQuantityProcessReturnDetailContract.IModel {
    override fun getLoginMode(): Int? {
        return AppCache.getCache().getInt("Cache_Sync_LoginType", 0)
    }
}
