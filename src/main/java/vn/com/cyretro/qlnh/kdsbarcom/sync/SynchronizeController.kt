/*
 * Coordinates single-instance data synchronization: a sync uploads local changes first, then asks
 * the repository for the list of groups to download, fetches and decompresses all groups in
 * parallel, and hands the collected results to the repository to store. Only one sync runs at a
 * time; requests that arrive meanwhile set flags and leave a listener, so a single rerun follows
 * when the current sync ends. Every ending, whether success or failure, goes through
 * dispatchSyncResult. It clears the busy flag, notifies the listener and posts an RxBus event on
 * the main thread, and re-arms a one-shot delayed worker once a last sync date is cached.
 * Subscriptions are gathered in one CompositeDisposable so that a reset can cancel the whole
 * pipeline.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync

import android.os.Handler
import android.os.Looper
import aboutdialog.SyncDataDialog
import app.api.ReportScope
import app.api.SyncErrorCode
import com.google.gson.reflect.TypeToken
import app.util.openCompressedReader
import app.core.AppController
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.TreeMap
import com.hwangjr.rxbus.RxBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.sync.SynchronizeRepository
import tracking.SyncDownloadDataError
import tracking.SyncDownloadGroupError
import tracking.SyncUploadDataError
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.model.EventSyncDataCompleted
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadQueueWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerSyncDownloadDataResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.ISyncDataResult
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as ErrorLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class SynchronizeController : ISynchronizeController {
    /**
     * Holds every upload, download, token and validation subscription started here, so
     * clearSyncState can dispose them all at once; clear leaves the container usable for the next
     * sync.
     */
    private var disposables = CompositeDisposable()

    /**
     * Nullable so a reset can detach it; every call goes through ?. and does nothing once it is
     * null.
     */
    private var syncService: SynchronizeRepository? = SynchronizeRepository()

    /**
     * Busy flag, set before the coroutine is launched and cleared in dispatchSyncResult or
     * clearSyncState; while it is set, synchronize only queues a rerun.
     */
    private var isSynchronize: Boolean = false

    /**
     * Set when a request arrives during a sync; the finishing sync reads it to decide on one
     * rerun, however many requests arrived.
     */
    private var isLoopingSync: Boolean = false
    /**
     * Set only when a waiting request had ALL scope; it upgrades the rerun from TRANSACTION to
     * ALL, and it is the only case in which a failed sync still reruns.
     */
    private var forceLoopingSync: Boolean = false
    /**
     * Weak, so the controller does not keep the listener's owner alive; dispatchSyncResult reads
     * it again when re-arming the timer, so the same listener carries over between cycles while
     * its owner lives.
     */
    private var onSyncResult: WeakReference<ISyncDataResult>? = null
    // Listener of a request that arrived while a sync was running; the rerun reports to it.
    private var pendingResult: ISyncDataResult? = null
    /**
     * The no-argument constructor binds it to the looper of the thread that first builds the
     * controller, so worker tasks run on that thread.
     */
    private var handlerSynchronize: Handler = Handler()
    /**
     * Kept so stopSyncWorkerTimer can remove this exact pending task.
     */
    private var runnableSynchronize: SyncWorkerTask? = null

    /**
     * Results per group ID from the latest download; as a TreeMap it hands the store step the
     * groups in ascending ID order, whatever order the downloads finished in.
     */
    private var downloadData = TreeMap<Int, SyncDownloadQueueWrapper<Any>>()
    /**
     * Handed to processSyncDownloadStore; dispatchSyncResult later copies it into the listener
     * callback and the RxBus event, then empties it.
     */
    private var groupNames: MutableList<String> = ArrayList()

    companion object {
        private var instance: SynchronizeController? = null

        // Lazily creates the shared controller, both on first use and after
        // resetSynchronizeController has cleared instance.
        fun getInstance(): SynchronizeController {
            if (instance == null) {
                instance = SynchronizeController()
            }
            return instance!!
        }

        // Returns null before any getInstance call or after a reset, without creating a
        // controller.
        fun getInstanceOrNull(): SynchronizeController? {
            return instance
        }
    }

    override fun startSyncWorkerTimer(onSyncResult: ISyncDataResult?) {
        // Example: offline mode gives 30 * 1000 = 30000 ms before the next timer-driven sync,
        // otherwise 60000 ms.
        val delaySync = if (AppController.getInstance().dataStore.isOfflineMode) {
            30 * 1000L
        } else {
            60 * 1000L
        }
        // The task is one-shot; the next cycle is scheduled only from dispatchSyncResult, so a
        // sync that never ends also halts the timer.
        this.onSyncResult = WeakReference<ISyncDataResult>(onSyncResult)
        val worker = SyncWorkerTask(this.onSyncResult)
        this.runnableSynchronize = worker
        handlerSynchronize.postDelayed(worker, delaySync)
        Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Bắt đầu worker pull dữ liệu đồng bộ theo chu kì: $delaySync")
    }

    /**
     * Does nothing when no worker was ever started.
     */
    override fun stopSyncWorkerTimer() {
        val runnable = runnableSynchronize
        if (runnable != null) {
            handlerSynchronize.removeCallbacks(runnable)
            Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Dừng worker pull dữ liệu đồng bộ.")
        }
    }

    /**
     * Stops before starting so the previous task is removed first; dispatchSyncResult uses this to
     * re-arm after each sync.
     */
    override fun resetSyncWorkerTimer(onSyncResult: ISyncDataResult?) {
        stopSyncWorkerTimer()
        startSyncWorkerTimer(onSyncResult)
    }

    override fun requestValidateSyncDataWithoutToken(
        success: () -> Unit,
        faild: (errorCode: Int, ex: String?) -> Unit
    ) {
        // Added to disposables so a reset also cancels a validation that is still in flight.
        val disposable = syncService?.requestValidateSyncDataWithoutToken(success, faild)
        disposable?.let {
            disposables.addAll(it)
        }
    }

    override fun startSyncUploadData(handlerServiceResponse: IHandlerServiceReponse, isManual: Boolean): Disposable? {
        // The caller owns the returned Disposable; synchronize adds it to disposables itself.
        return syncService?.startSyncUploadData(handlerServiceResponse, isManual)
    }

    override fun synchronize(syncType: Int) {
        synchronize(syncType, null)
    }

    override fun synchronize(syncType: Int, result: ISyncDataResult?) {
        try {
            System.gc()
            Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} ========================= ĐỒNG BỘ =========================")

            // Example: during an ALL sync, a timer TRANSACTION request with listener A followed by
            // a login ALL request with listener B leaves both flags true and pendingResult set to
            // B, so one ALL rerun follows and reports to B.
            if (isSynchronize) {
                Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Có luồng đồng bộ đang chạy rồi,....đợi lượt sau đi...")

                this.isLoopingSync = true
                if (syncType == ReportScope.ALL.value) forceLoopingSync = true
                // Keeps the first waiting listener, but a waiting ALL request takes over, so the
                // notified listener is the one behind the wider rerun.
                if (result != null && (pendingResult == null || syncType == ReportScope.ALL.value)) pendingResult = result
            } else {
                // Set before launching, so a second call that arrives before the coroutine starts
                // is already queued as a rerun.
                isSynchronize = true
                GlobalScope.launch(Dispatchers.IO) {
                    // Upload dữ liệu trước, thành công thì mới download từng nhóm
                    val disposable = startSyncUploadData(object : IHandlerServiceReponse {
                        override fun onSuccess() {
                            try {
                                // Reached only after the upload succeeded; from here the download
                                // result decides what the caller sees.
                                val downloadDisposable = startDownloadGroups(syncType, object : IHandlerServiceReponse {
                                    override fun onSuccess() {
                                        Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Đồng bộ thành công!")
                                        // dispatchSyncResult clears isSynchronize first, so the
                                        // synchronize call below starts a real sync instead of
                                        // queuing itself.
                                        dispatchSyncResult(SyncErrorCode.SUCCESS.value, result)
                                        if (isLoopingSync) {
                                            Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Có luồng đồng bộ đang đợi...chạy lại đồng bộ một lần nữa...")
                                            isLoopingSync = false

                                            val syncType2 =
                                                if (forceLoopingSync) ReportScope.ALL.value else ReportScope.TRANSACTION.value
                                            // Falls back to this sync's own listener when no
                                            // waiting request brought one.
                                            val rerunResult = pendingResult ?: result
                                            pendingResult = null
                                            // gọi đồng bộ lần 2 để bắt các dữ liệu được sửa trong thời gian đồng bộ lần 1
                                            synchronize(syncType2, rerunResult)
                                            // Cleared after the rerun call, which has already read
                                            // it into syncType2 and launched asynchronously.
                                            forceLoopingSync = false
                                        }
                                    }

                                    override fun onError(errorCode: Int, ex: String?) {
                                        Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} Đồng bộ thất bại!")
                                        // Without a waiting ALL request, a failed sync drops the
                                        // queued rerun and leaves it to the next timer cycle.
                                        dispatchSyncResult(errorCode, result)
                                        if (isLoopingSync) {
                                            isLoopingSync = false
                                            val rerunResult = pendingResult ?: result
                                            pendingResult = null

                                            // chỉ gọi đồng bộ lại khi có yêu cầu đồng bộ ALL đang đợi
                                            if(forceLoopingSync) {
                                                // gọi đồng bộ lần 2 để bắt các dữ liệu được sửa trong thời gian đồng bộ lần 1
                                                synchronize(ReportScope.ALL.value, rerunResult)
                                            }
                                            forceLoopingSync = false
                                        }
                                    }
                                })
                                // Added so a reset also cancels the download started from inside
                                // the upload callback.
                                downloadDisposable?.let {
                                    disposables.add(it)
                                }
                            } catch (ex: Exception) {
                                AppLogger.w(ex)
                                Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Đồng bộ thất bại!")
                                // A pending rerun is dropped here, and its listener gets the error
                                // too. dispatchSyncResult still clears the busy flag.
                                isLoopingSync = false
                                val droppedResult = pendingResult
                                pendingResult = null
                                // The sync's own listener is told through dispatchSyncResult; the
                                // dropped waiting listener gets a separate error only when it is a
                                // different object, so no listener is told twice.
                                dispatchSyncResult(SyncErrorCode.ERROR_SYNC_DATA.value, result)
                                if (droppedResult != null && droppedResult !== result) {
                                    Handler(Looper.getMainLooper()).post { droppedResult.onError(SyncErrorCode.ERROR_SYNC_DATA.value, "Error") }
                                }
                            }
                        }

                        override fun onError(errorCode: Int, ex: String?) {
                            Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Đồng bộ thất bại!")
                            // An upload failure ends the sync without downloading anything and
                            // also sends a tracking event.
                            dispatchSyncResult(errorCode, result)
                            SyncUploadDataError(
                                "Error type: $errorCode, Message: ${ex ?: ""}",
                                false
                            ).send()
                        }
                    }, true)
                    disposable?.let {
                        disposables.add(it)
                    }
                }
            }
        } catch (ex: Exception) {
            // Catches only what is thrown while deciding or launching; failures inside the
            // coroutine go through the callbacks above.
            AppLogger.w(ex)
        }
    }


    /**
     * Download dữ liệu từng nhóm và xử lý kết quả
     * [syncType]
     * [handlerResult]
     */
    @Throws(Exception::class)
    private fun startDownloadGroups(
        syncType: Int,
        handlerResult: IHandlerServiceReponse
    ): Disposable? {
        Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Thực hiện download dữ liệu từng nhóm Danh mục từ Cloud")

        // The repository reports the group list through onDownloadDataByGroupList; handlerResult
        // is also handed to processSyncDownloadStore, which receives the collected results.
        val disposable =
            syncService?.startSyncDownloadData(syncType, object : IHandlerSyncDownloadDataResponse {
                override fun onSuccess() {
                    try {
                        // An exception thrown by the success chain, including the rerun, is logged
                        // here and does not reach the repository.
                        handlerResult.onSuccess()
                    } catch (exception: Exception) {
                        AppLogger.w(exception)
                    }
                }

                override fun onDownloadDataByGroupList(
                    data: List<SyncDownloadRequest>?,
                    lastSyncTime: List<LastSyncTime>?
                ) {
                    // Cleared for each download so that names and results from an earlier sync do
                    // not mix into this one.
                    groupNames.clear()
                    downloadData.clear()

                    // flatMap subscribes to every group at once, so toList collects items in
                    // completion order, not request order; a stream error in any single group
                    // fails the whole list and goes to the error consumer below.
                    var disposable = Observable.fromIterable(data)
                        .flatMap { request -> downloadGroupData(request) }
                        .toList()
                        .subscribe({ response: List<SyncDownloadQueueWrapper<Any>>? ->
                            if (response != null) {
                                try {
                                    // Ends up holding isFirst of the last non-null item in
                                    // completion order, and that single flag is passed to the
                                    // store step.
                                    var isFist = false

                                    Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Tất cả các service download dữ liệu đã hoàn thành.")
                                    for (item in response) {
                                        if (item != null) {
                                            isFist = item.isFirst
                                            // Example: with groups 1, 2 and 3 where 2 failed to
                                            // parse, downloadData becomes {1: data, 2: failed
                                            // placeholder, 3: data}, and group 2 is reported as a
                                            // group error.
                                            if (!item.isSuccess || item.errorType != SyncErrorCode.NONE.value) {
                                                // A group that already failed inside
                                                // downloadGroupData was recorded there, so it is
                                                // recorded a second time here.
                                                recordGroupError(
                                                    item.groupID,
                                                    item.errorType.toString()
                                                )

                                                val json = GsonHelper.getInstance().toJson(
                                                    item,
                                                    SyncDownloadQueueWrapper::class.java
                                                )
                                                ErrorLogger.log("Response lỗi:\n $json")
                                            } else {
                                                downloadData[item.groupID] = item
                                            }
                                        }
                                    }

                                    Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Thực hiện cất dữ liệu xuống database...")
                                    //Cất dữ liệu xuống database
                                    syncService?.processSyncDownloadStore(
                                        downloadData,
                                        groupNames,
                                        isFist,
                                        handlerResult
                                    )
                                } catch (exception: Exception) {
                                    AppLogger.w(exception)

                                    Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Lỗi download dữ liệu từng nhóm Danh mục từ Cloud.")
                                    // Any failure while classifying or storing becomes
                                    // ERROR_SERVICE, which ends the sync through synchronize's
                                    // error callback.
                                    handlerResult.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                                    ErrorLogger.log("Lỗi download dữ liệu từng nhóm Danh mục từ Cloud: \n ${exception.stackTraceToString()}")
                                }
                            }
                        },
                            { exception ->
                                Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Lỗi download dữ liệu từng nhóm Danh mục từ Cloud.")
                                // Reached when any single group's stream errors, because toList
                                // fails as a whole.
                                handlerResult.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                                ErrorLogger.log("Lỗi download dữ liệu từng nhóm Danh mục từ Cloud: \n ${exception.stackTraceToString()}")
                            })
                    disposables.add(disposable)
                }

                override fun onError(errorCode: Int, ex: String?) {
                    // The failure happened before any group list arrived; the error is passed on
                    // unchanged and also tracked.
                    handlerResult.onError(errorCode, ex)
                    SyncDownloadDataError(
                        "Error type: $errorCode, Message: ${ex ?: ""}",
                        false
                    ).send()
                }
            })
        return disposable
    }

    /**
     * Lấy kết quả download dữ liệu
     * [request]
     */
    private fun downloadGroupData(request: SyncDownloadRequest): ObservableSource<SyncDownloadQueueWrapper<Any>>? {
        Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Thực hiện download dữ liệu từ nhóm: ${request.tempGroupID}")
        // The network call is subscribed on an io thread, and decompression and parsing run on a
        // computation thread.
        val disposable = syncService?.syncDownloadByGroupID(request)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.computation())
            ?.map { response ->
                var item: SyncDownloadQueueWrapper<Any>? = null
                try {
                    Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Dữ liệu giải nén: ${request.tempGroupID}")
                    // A null reader skips parsing and leads to the failed placeholder below.
                    val reader = response.openCompressedReader()
                    if (reader != null) {
                        val parsed: SyncDownloadQueueWrapper<Any> = GsonHelper.getInstance().fromJson(
                            reader,
                            object : TypeToken<SyncDownloadQueueWrapper<Any>>() {}.type
                        )
                        item = parsed
                    }
                    Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Giải nén thành công dữ liệu đã Download: ${request.tempGroupID}")
                } catch (exception: java.lang.Exception) {
                    AppLogger.w(exception)
                    // A parse or decompress failure becomes a failed item rather than a stream
                    // error, so the other groups still finish.
                    recordGroupError(request.tempGroupID, exception.message)
                    ErrorLogger.log("Lỗi parse/decompress: \n ${exception.stackTraceToString()}")
                }
                // Every emitted item carries the request's group ID and isFirst, so the classifier
                // can key and flag even a placeholder.
                if (item == null) {
                    item = SyncDownloadQueueWrapper<Any>()
                    item.isSuccess = false
                }
                item.groupID = request.tempGroupID
                item.isFirst = request.isFirst
                item
            }
            ?.doOnError { th ->
                try {
                    recordGroupError(request.tempGroupID, th.message)
                    Logger2.tag("KDS-Synchronize =>").log("${Thread.currentThread().name} : Có lỗi khi parsing/decompress dữ liệu ở nhóm: ${request.tempGroupID}")
                } catch (exception2: Exception) {
                    ErrorLogger.log("Lỗi parse/decompress: \n ${exception2.stackTraceToString()}")
                    AppLogger.w(exception2)
                }
            }
        return disposable
    }

    /**
     *  [requestTokenThenSync]
     *  Đồng bộ khi đăng nhập: request token rồi gọi đồng bộ ở callback
     */
    override fun startSynchronizeByLogin(callBackSynchronize: ISyncDataResult) {
        requestTokenThenSync(callBackSynchronize)
    }

    /**
     *  Request token, thành công thì gọi đồng bộ toàn bộ
     */
    private fun requestTokenThenSync(callBackSynchronize: ISyncDataResult) {
        // Requests the token first; on success the full sync runs with the login callback, and if
        // a sync is already running the request becomes the waiting ALL one.
        val disposable = syncService?.requestSyncGenerateToken(object : IHandlerServiceReponse {
            override fun onError(errorCode: Int, ex: String?) {
                // Posted to the main thread, like the listener calls in dispatchSyncResult.
                Handler(Looper.getMainLooper()).post {
                    callBackSynchronize.onError(errorCode, ex)
                }
            }

            override fun onSuccess() {
                Logger2.tag("KDS-Synchronize =>")
                    .log("${Thread.currentThread().name} : Thực hiện đồng bộ...")
                synchronize(ReportScope.ALL.value, callBackSynchronize)
            }
        })
        disposable?.let {
            // Added so a reset cancels a token request that is still pending.
            disposables.add(it)
        }
    }

    /**
     * Cập nhật trạng thái lỗi ở group
     *
     */
    private fun recordGroupError(groupID: Int, message: String?) {
        // The placeholder carries no data, so it replaces anything stored earlier for this group
        // in the same sync.
        val item = SyncDownloadQueueWrapper<Any>().apply {
            this.isSuccess = false
        }
        downloadData[groupID] = item
        SyncDownloadGroupError("Download group $groupID: ${message ?: "has error"}", false).send()
    }

    /**
     * Kết thúc quá trình đồng bộ và bắn kết quả đồng bộ cho tất cả listener
     * [syncSuccess]
     * [result]
     */
    private fun dispatchSyncResult(syncSuccess: Int, result: ISyncDataResult?) {
        // Cleared at once on the calling thread, before the main-thread post, so a rerun requested
        // right after this returns is not treated as busy.
        isSynchronize = false
        val success = syncSuccess == SyncErrorCode.SUCCESS.value
        // Read before posting; a missing or empty value means no sync has been recorded yet, and
        // then the timer is not re-armed.
        val lastSyncDate = AppCache.getDefault().getString("Cache_Sync_LastSyncDate")
        // kiểm tra có phải đồng bộ thủ công từ SyncDataDialog hay không
        var isSyncManual = false
        Handler(Looper.getMainLooper()).post {
            result?.let {
                isSyncManual = result is SyncDataDialog
                if (success) {
                    // A copy of groupNames is passed because the list is cleared a few lines
                    // later.
                    it.onSuccess(listOf(*groupNames.toTypedArray()))
                } else {
                    it.onError(syncSuccess, "Error")
                }
            }
            // Posted even when there is no listener, so other subscribers learn of every finished
            // sync.
            RxBus.get().post(EventSyncDataCompleted(
                isSyncManual = isSyncManual,
                success = success,
                mTableChangedList = listOf(*groupNames.toTypedArray())
            ))
            groupNames.clear()

            // khi đã có thời điểm đồng bộ gần nhất thì start lại worker đồng bộ
            if (!lastSyncDate.isNullOrEmpty()) {
                // Re-arms with the weakly held worker listener, which is null if its owner has
                // been collected.
                resetSyncWorkerTimer(onSyncResult?.get())
            }
        }
    }

    /**
     * After this, getInstance builds a new controller. Calls still made on this object do nothing
     * because syncService is null.
     */
    override fun resetSynchronizeController() {
        // The timer is stopped and the streams disposed before syncService and instance are
        // dropped.
        stopSyncWorkerTimer()
        clearSyncState()
        // Clears the listener of a task that may still fire; that task would then drive whatever
        // controller getInstance returns.
        runnableSynchronize?.clearResult()
        onSyncResult = null
        syncService = null
        instance = null
    }

    private fun clearSyncState() {
        // clear disposes every running stream but keeps the container usable.
        disposables.clear()
        groupNames.clear()
        downloadData.clear()
        isSynchronize = false
        isLoopingSync = false
        forceLoopingSync = false
        pendingResult = null
        Logger2.tag("KDS-Synchronize =>")
            .log("${Thread.currentThread().name} : Clear các stream của Đồng bộ đang chạy")
    }

    override fun resetForFirstSynchronize() {
        // These two calls must come before resetSynchronizeController, which sets syncService to
        // null and would turn them into no-ops.
        syncService?.clearLastSyncTime()
        syncService?.clearServiceDeviceID()
        resetSynchronizeController()

        //Xử lý clear dữ liệu đồng bộ cũ trước khi load lại dữ liệu mới
        MSDBManager.getInstance().clearAllTables()
        ConnectionLogManager.getConnectionLogInstance().clearAllTables()

        Logger2.tag("KDS-Synchronize =>")
            .log("${Thread.currentThread().name} : Reset đồng bộ như là lần đồng bộ đầu tiên")

    }

    /**
     * Goes through getInstance so that a worker still pending after a reset drives the current
     * controller. Timer-driven syncs are always TRANSACTION scope.
     */
    class SyncWorkerTask(private var iSyncDataResult: WeakReference<ISyncDataResult>?) : Runnable {

        override fun run() {
            // Null when the listener was cleared or collected; the sync then runs without a direct
            // callback, and only the RxBus event reports it.
            val onSyncResult : ISyncDataResult? = iSyncDataResult?.get()
            getInstance().synchronize(ReportScope.TRANSACTION.value, onSyncResult)
        }

        /**
         * Called on reset so that a task which still fires does not notify the old listener.
         */
        fun clearResult() {
            iSyncDataResult = null
        }
    }
}
