/*
 * Records the outcome of saving one download queue group and, on success, moves that group's
 * last-sync time forward. The result goes into a shared reference first, so the caller can read it
 * after the callback returns.
 */
package app.sync

import android.util.Log
import app.api.SyncResult
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadQueueWrapper

internal class DownloadQueueResultHandler(
    private val resultRef: kotlin.jvm.internal.Ref.ObjectRef<SyncResult>,
    private val repository: SynchronizeRepository,
    private val entry: Map.Entry<Int, SyncDownloadQueueWrapper<Any>>
) : Function1<SyncResult, Unit> {

    override fun invoke(it: SyncResult) {
        handleQueueResult(it)
    }

    private fun handleQueueResult(it: SyncResult) {
        resultRef.element = it
        if (it == SyncResult.SUCCESS) {
            // The group number is stored as text, so group 3 is saved under "3". On failure
            // nothing is updated.
            repository.updateLastSyncTime(entry.key.toString(), entry.value.lastSynDate)
            Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} : Lưu xuống Database thành công. Cập nhật LastSyncDate cho nhóm ${entry.key}")
        } else {
            Log.d("KDS-Synchronize =>", "${Thread.currentThread().name} : Lưu xuống Database lỗi nhóm  ${entry.key}")
        }
    }
}
