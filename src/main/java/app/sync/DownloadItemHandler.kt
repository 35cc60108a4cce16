/*
 * Runs one downloaded sync item through the repository's notification handler. The download loop
 * calls it once per item, passing a shared cache. When skip is set the item is left untouched;
 * otherwise it is processed and then marked complete.
 */
package app.sync

import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.Penta
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

internal class DownloadItemHandler(
    private val skip: Boolean,
    private val repository: SynchronizeRepository,
    private val penta: Penta<MutableList<String>, MutableList<String>, MutableList<OrderBase>, MutableList<String>, MutableList<Notification>>
) : Function2<SyncDownloadData<Any>, HashMap<String, SyncDownloadData<Any>>, Unit> {

    override fun invoke(syncItem: SyncDownloadData<Any>, syncDataCache: HashMap<String, SyncDownloadData<Any>>) {
        handleDownloadItem(syncItem, syncDataCache)
    }

    private fun handleDownloadItem(
        syncItem: SyncDownloadData<Any>,
        syncDataCache: HashMap<String, SyncDownloadData<Any>>
    ) {
        try {
            if (!skip) {
                // completeSyncItem runs only if processSyncItem returns normally. A throw from
                // either call is logged as a warning and not rethrown, so the caller goes on to
                // its next item.
                repository.handleNotification.processSyncItem(syncItem, syncDataCache, penta)
                repository.handleNotification.completeSyncItem(syncItem)
            }
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }
}
