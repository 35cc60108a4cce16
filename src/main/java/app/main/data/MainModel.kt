/*
 * Implements the main screen's model contract by sending each call to one of three backends: the
 * in-memory data store held by the app controller, the key-value cache and settings manager for
 * flags and small values, and the DL data-layer singletons for database work. Suspend methods run
 * their database calls on Dispatchers.IO through withContext, so the presenter can call them from
 * the main thread. The other methods run on the caller's thread. Several methods turn null
 * data-layer results into false, an empty string or an empty list.
 */
package app.main.data

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.setting.SettingManager
import app.core.AppController
import app.util.formatDate
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNotification
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStockReference
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.IMainContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class MainModel : IMainContract.IModel {

    override fun getDataMemory(): DataMemoryStore {
        return AppController.instance.getDataStore()
    }

    override fun callValidateSyncData(success: () -> Unit, faild: (Int, String) -> Unit) {
        // The sync controller's error text goes through nullToEmpty, so faild receives the
        // non-null String its signature requires.
        SynchronizeController.getInstance().requestValidateSyncDataWithoutToken(success) { code, ex -> faild(code, ex.nullToEmpty()) }
    }

    override fun hideTutorial() {
        AppCache.getCache().putBoolean("IS_SHOW_TUTORIAL", false)
    }

    /**
     * The flag defaults to true, so the tutorial shows until hideTutorial writes false under the
     * same key.
     */
    override fun isShowTutorial(): Boolean{
         return AppCache.getCache().getBoolean("IS_SHOW_TUTORIAL", true)
    }

    override fun getUserInfo(): UserInfo? {
        val json = AppCache.getCache().getString("Cache_Sync_UserInfo")
        // When nothing is cached under the key, json is null, so no parsing happens and the method
        // returns null.
        return json?.let { GsonHelper.getInstance().fromJson(it, UserInfo::class.java) }
    }

    override fun deleteNotificationByTypeAndStartTime(notificationType: String, startTimeTrade: String): Boolean {
        // A null result from the data layer is reported as false.
        return DLNotification.getInstance().deleteNotificationByTypeAndStartTime(notificationType, startTimeTrade) ?: false
    }

    override fun clearCookies() {
        AppCache.getCache().removeByKey("Cache_Cookie", false)
    }

    override fun saveLoginFlag(isLogin: Boolean){
        AppCache.getCache().putBoolean("Cache_Sync_Is_Login", isLogin)
    }

    override fun isUseSylaLinStorage(): Boolean {
        return SettingManager.getInstance().isUseSylaLinStorage()
    }

    override fun isDisplayOrderListScreen(): Boolean {
        return SettingManager.getInstance().isDisplayOrderList()
    }

    override fun isDisplayReturnOrderScreen(): Boolean {
        return SettingManager.getInstance().isDisplayReturnOrder()
    }

    override fun isDisplayTotalInventoryItemScreen(): Boolean{
        return SettingManager.getInstance().isDisplayTotalInventoryItem()
    }

    override suspend fun removeActionHistoryOutOfDate(startTime: String){
        // The delete result is not returned, so callers cannot tell whether any rows were removed.
        withContext(Dispatchers.IO){
            DLActionHistory.getInstance().deleteByStartTime(startTime)
        }
    }

    override suspend fun deleteInventoryItemMaterialOutOfStock(list: List<InventoryItemMaterialOutOfStockReference>): Boolean {
        // Passes the list to the data layer's saveMaterialReferences on the IO dispatcher and
        // returns that call's Boolean.
        return withContext(Dispatchers.IO) {
            DLOutOfStock.getInstance().saveMaterialReferences(list)
        }
    }

    override suspend fun getNotificationReceivedCount(): Int {
        // The selected kitchen is read before switching threads. If no kitchen is selected, both
        // IDs become empty strings and the count is queried with them.
        val kitchen = getDataMemory().kitchenSelected

        return withContext(Dispatchers.IO) {
            DLNotification.getInstance().getNotificationCount(kitchen?.kitchenID.nullToEmpty(), kitchen?.areaServiceIDWithDefault.nullToEmpty())
        }
    }

    override suspend fun getDataNotSyncCount(): Int {
        return withContext(Dispatchers.IO) {
            DLSynchronizeData.getInstance().getSyncDataCount()
        }
    }

    override suspend fun getStartTime(key: String): String {
        return withContext(Dispatchers.IO) {
            // A missing start time for the key comes back as an empty string.
            DLDBOption.getInstance().getDateTimeStart(key).nullToEmpty()
        }
    }

    override suspend fun saveNotification(data: List<Notification>): Boolean {
        return withContext(Dispatchers.IO) {
            // toMutableList builds a new list for the data layer, so the caller's list is never
            // changed by it.
            DLNotification.getInstance().saveNotifications(data.toMutableList())
        }
    }

    override suspend fun getDBOptionListByBranchID(specifiedBranchID: String): List<DBOption> {
        return withContext(Dispatchers.IO) {
            // A null list from the data layer becomes an empty list.
            DLDBOption.getInstance().loadAllDBOptions(specifiedBranchID) ?: listOf()
        }
    }

    override fun getLastDeleteMaterialOutOfStockRefTime(): String {
        // Returns an empty string until saveLastDeleteMaterialOutOfStockRefTime has written a
        // value.
        return AppCache.getCache().getString("COMMON_CACHE_RESET_MATERIAL_OUT_OF_STOCK_REF_LAST_DELETE_TIME", "")
    }

    override suspend fun getInventoryItemMaterialOutOfStockListForReset(inventoryItemID: String, materialID: String): List<InventoryItemMaterialOutOfStockReference> {
        return withContext(Dispatchers.IO) {
            DLOutOfStock.getInstance().getOutOfStockMaterialReferencesForReset(inventoryItemID, materialID)
        }
    }

    override fun saveLastDeleteMaterialOutOfStockRefTime(date: Date) {
        // Only the yyyy-MM-dd day part is stored, so two saves on the same day write the same
        // string and the time of day is lost.
        AppCache.getCache().putString("COMMON_CACHE_RESET_MATERIAL_OUT_OF_STOCK_REF_LAST_DELETE_TIME", date.formatDate("yyyy-MM-dd"))
    }
}
