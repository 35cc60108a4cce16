/*
 * Supplies the quantity-return screen with the injected DataMemoryStore and with the company code,
 * token and login mode read from the app cache under fixed keys. When nothing is stored, the
 * company code and login mode fall back to the defaults shown.
 */
package app.vallabex

import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.IQuantityProcessReturnContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class VallaBexModel(private val dataMemoryStore: DataMemoryStore) : IQuantityProcessReturnContract.IModel {

    override fun getDataMemory(): DataMemoryStore {
        return dataMemoryStore
    }

    override fun getDomain(): String {
        return AppCache.getCache().getString("Cache_Sync_CompanyCode", "")
    }

    override fun getSubDomain(): String {
        return ""
    }

    override fun getToken(): String? {
        // No default is passed here, unlike the other cache reads.
        return AppCache.getCache().getString("Cache_Sync_Token")
    }

    override fun getLoginMode(): Int {
        return AppCache.getCache().getInt("Cache_Sync_LoginType", 0)
    }
}
