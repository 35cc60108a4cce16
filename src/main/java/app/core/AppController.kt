/*
 * Keeps one process-wide AppController whose DataMemoryStore holds the session: user, branch,
 * kitchen, company code, offline flag and branch database options. loadCache fills the store from
 * the persisted cache on an io thread and signals the caller on the main thread. Readers of
 * dataStore should therefore wait for onLoaded before relying on its fields. The store object is
 * created once with the controller, and only its fields are reassigned.
 */
package app.core

import app.api.LoginType
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Holds the session data of the logged-in user (user, branch, kitchen, branch options) in memory,
 * loaded from the login cache.
 */
class AppController private constructor() {

    /**
     * The getter is renamed to dataStore() so that it does not clash on the JVM with the explicit
     * getDataStore() below.
     */
    @get:JvmName("dataStore")
    val dataStore = DataMemoryStore()

    fun getDataStore() = dataStore

    /**
     * Reads the cache and the branch options on an io thread, then calls onLoaded on the main
     * thread. A failure is logged and onLoaded is not called.
     */
    fun loadCache(onLoaded: () -> Unit) {
        // Fields are assigned one after another, so a failure part way leaves the earlier fields
        // updated and the later ones at their previous values.
        Completable.fromAction {
            val cache = MISACache.getCache()
            val gson = GsonHelper.getOrCreateGson()
            // When a key is missing, the safe call leaves the field null instead of parsing
            // anything.
            dataStore.userInfo = cache.getString("Cache_Sync_UserInfo")?.let { gson.fromJson(it, UserInfo::class.java) }
            dataStore.branchSelected = cache.getString("Cache_Sync_Branch_Selected")?.let { gson.fromJson(it, Branch::class.java) }
            dataStore.kitchenSelected = cache.getString("Cache_Sync_Kitchen_Selected")?.let { gson.fromJson(it, Kitchen::class.java) }
            dataStore.companyCode = SystemUtils.getCompanyCodeByLoginType()
            // Offline means any stored index other than ONLINE's 0. When nothing is stored, the
            // default reads as online.
            dataStore.isOfflineMode = LoginType.fromValue(
                cache.getInt("Cache_Sync_LoginType", LoginType.ONLINE.value)
            ) != LoginType.ONLINE
            val branchID = cache.getString("Cache_Sync_BranchID", "")
            // Options are loaded for the cached branch id and passed together with that id to
            // buildDbOptionValues.
            dataStore.dbOption =
                SystemUtils.buildDbOptionValues(branchID, DLDBOption.getInstance().loadAllDBOptions(branchID))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded() }, { SystemUtils.handleException(it) })
    }

    companion object {
        /**
         * The instance is created when the companion initialises, and the private constructor
         * makes it the only one.
         */
        @JvmStatic
        @get:JvmName("instance")
        val instance = AppController()

        /**
         * getInstance and getInstance2 both return that same object.
         */
        @JvmStatic fun getInstance() = instance
        @JvmStatic fun getInstance2() = instance
    }
}
