/*
 * Keeps a kitchen device's local SQLite data in step with a sync server. It uploads pending
 * SynchronizeData rows, asks the server which catalogue groups changed, builds one download
 * request per group, and writes each downloaded group into local tables. Branch, company code,
 * token, device IDs and the last sync date are read from the cache at the start of each call, so
 * they must be stored before any sync runs. processSyncDownloadStore applies the downloaded groups
 * inside one database transaction: for each table it removes the delete list first, then stores
 * the insert/update list through a DAO found by reflection. A failure in any group stops the loop
 * and rolls back every group; only full success commits, refreshes the cached last sync date and
 * clears ForceSynchronizeTable.
 */
package app.sync

import android.database.DatabaseUtils
import android.util.Log
import app.util.compress
import app.http.UrlServiceHelper as ServiceUrlHelper
import app.event.EventReporter
import sync.model.ApiLog
import sync.model.SyncStatus
import app.remote.CustomDataService
import app.remote.SynchronizeServiceRouter
import app.api.DeviceType
import app.api.LoginType
import app.api.OrderStatus
import app.api.ServiceName
import app.api.SyncErrorCode
import app.api.SyncResult
import app.kitchen.data.KitchenOrderDL
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import sync.helper.OrderSyncHelper
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ICustomPrimary
import vn.com.cyretro.qlnh.kdsbarcom.database.base.IDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.MISANoUsages
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.InventoryItemBranchApplyDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.InventoryItemDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.SynchronizeDataDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLLastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventShowNotificationPopup
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.Penta
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadQueueWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncGetChangeParam
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncGetChangeResult
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncUploadParam
import vn.com.cyretro.qlnh.kdsbarcom.service.ISynchronizeService
import vn.com.cyretro.qlnh.kdsbarcom.service.request.ICustomDataRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.ISynchronizeRepository
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IFetchMappingOrderResponseNavigate
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerSyncDownloadDataResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.handle.HandleSyncDataByDateTimeSendKitchen
import vn.com.cyretro.qlnh.kdsbarcom.sync.handle.HandleSyncDataForNotification
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import app.util.formatDate
import app.util.nullToEmpty

/**
 * Apart from the helper objects below, keeps no fields between calls; every method reads its
 * inputs from the cache and the local database, so one instance can serve repeated sync rounds.
 */
internal class SynchronizeRepository:ISynchronizeRepository{
    /**
     * Receives each table entry that processSyncDownloadStore has stored, once the whole group has
     * been written.
     */
    private val handleSendKitchen = HandleSyncDataByDateTimeSendKitchen()
    /**
     * Public, unlike the other helpers, so code outside this class can reach it through the
     * repository.
     */
    val handleNotification = HandleSyncDataForNotification()
    /**
     * Given each stored table entry together with the group's lastSynDate after a download group
     * has been applied.
     */
    private val dataCache = OrderSyncHelper()
    /**
     * Token, validation, GetChange, group download and upload requests all go through this router.
     */
    private val syncService: ISynchronizeService = SynchronizeServiceRouter()
    /**
     * Shared instance, used here only for the two mapping order ledger requests.
     */
    private val dataRequest: ICustomDataRequest = CustomDataService.getInstance()
    companion object{
        private const val TAG = "KDS-Synchronize =>"

        // Column names used as custom primary keys by saveDownloadedData; each becomes the WHERE
        // column in deleteLocalRecords for tables whose name starts with the matching prefix.
        private fun itemApplyPrimaryName() = "ItemApply"
        private fun userJoinRolePrimaryName() = "UserJoinRoleID"
        private fun languagePrimaryName() = "Language"
        private fun kitchenAreaPrimaryName() = "KitchenAreaID"
        private fun featureCodePrimaryName() = "FeatureCode"

        // Wraps the download request for one group in a single-item Observable for the flatMap in
        // startSyncDownloadData. Observable.just takes a ready value, so the run block is
        // evaluated as soon as this function is called, not later at subscription. The repository
        // is passed in because the companion has no outer instance of its own, yet it can still
        // call the private buildSyncDownloadParam.
        private fun buildDownloadRequest(
            repo: SynchronizeRepository,
            branchId: String?,
            companyCode: String?,
            token: String?,
            deviceId: String?,
            serverDeviceId: String?,
            isFirst: Boolean,
            resetVersion: Int,
            lastSyncTimes: List<LastSyncTime>?,
            groupId: Int
        ) = Observable.just<SyncDownloadRequest>(
            run {
                Log.d(TAG, "${Thread.currentThread().name} Build param cho từng Input để Download theo Danh mục: $groupId")
                val param = repo.buildSyncDownloadParam(
                    branchId, companyCode, token, deviceId, serverDeviceId,
                    isFirst, resetVersion, groupId, lastSyncTimes
                )
                // The request carries the parameter as JSON; tempGroupID and isFirst are also set
                // on the request object beside that JSON.
                val paramJson = GsonHelper.getInstance().toJson(param, SyncDownloadParam::class.java)
                SyncDownloadRequest(paramJson).apply {
                    tempGroupID = groupId
                    this.isFirst = param.isFirst
                }
            }
        )
    }
    /**
     * Truyền xuống tên bảng, trả về đối tượng Dao tương ứng (null nếu không khởi tạo được)
     * @return IDao<T>
     */
    private fun  <T> createDao(tableName:String):IDao<T>?{
        Log.d(TAG,"${Thread.currentThread().name} : $tableName")
        // Finds the DAO by a naming rule: table "InventoryItem" maps to class
        // ...database.dao.InventoryItemDB, whose static getInstance is called through reflection,
        // and invoke ignores the receiver for a static method. A class marked with MISANoUsages
        // gives null, and so does a missing class or any reflection failure. processDownloadQueue
        // reads null as "skip this table".
        try{
            val className = "vn.com.cyretro.qlnh.kdsbarcom.database.dao.${tableName}DB"
            val daoClazz = Class.forName(className)
            val daoAnno = daoClazz.getAnnotation(MISANoUsages::class.java)
            if(daoAnno == null){
                val daoObject = daoClazz.getDeclaredMethod("getInstance").invoke(daoClazz)
                // Unchecked cast: T is erased at run time, so the entity type is not verified at
                // this point.
                return  daoObject as IDao<T>
            }
        }catch (ex:Exception){
            Log.d(TAG,"${Thread.currentThread().name} : Không khởi tạo được Instance cho bảng: $tableName!!!!!!!!!!")
            SystemUtils.logException(ex)
        }
        return null
    }
    /**
     * Xóa các InventoryItem thuộc bản ghi InventoryItemBranchApply bị xóa
     */
    private fun deleteInventoryItemsByApply(tableName:String,applyId:String){
        // Only InventoryItemBranchApply deletions cascade. Before an apply row is removed, every
        // InventoryItem referenced by rows whose ItemApplyID equals the id is deleted as well. The
        // id is quoted with sqlEscapeString because it is placed directly into the SQL text.
        if(tableName == "InventoryItemBranchApply"){
            val listInventoryItemBranchApply = InventoryItemBranchApplyDB.getInstance().getAll("select * from InventoryItemBranchApply where ItemApplyID = ${DatabaseUtils.sqlEscapeString(applyId)}")
            if(listInventoryItemBranchApply?.isNotEmpty() == true){
                val listDeleteIngredient = mutableListOf<InventoryItemBase>()
                listInventoryItemBranchApply.forEach {
                    // Each delete entity carries only InventoryItemID, copied from the apply row.
                    val inventoryItemDelete = InventoryItemBase()
                    inventoryItemDelete.InventoryItemID = it.InventoryItemID
                    listDeleteIngredient.add(inventoryItemDelete)
                }
                InventoryItemDB.getInstance().deleteSync(listDeleteIngredient)
            }
        }
    }
    /**
     * Xóa notification có ObjectID tương ứng khi bản ghi Order/OrderDetail/Booking/BookingDetail bị xóa
     */
    private fun  <T> deleteNotificationsForObject(syncDownloadData: SyncDownloadData<T>, objectID:String) {
        try {
            val msdbManager = MSDBManager.getInstance()
            // Order, Booking and BookingDetail match ignoring case, and any name starting with
            // "OrderDetail" matches case-sensitively; rows of other tables leave notifications
            // untouched. Any exception, including from the non-null assertion, is logged and
            // swallowed, so notification cleanup cannot fail the sync.
            if (syncDownloadData.tableName.equals("Order", true) ||
                    syncDownloadData.tableName!!.startsWith("OrderDetail") ||
                    syncDownloadData.tableName.equals("Booking", true) ||
                    syncDownloadData.tableName.equals("BookingDetail", true)
            ) {
                val id = objectID
                // The id is passed as a bound argument rather than written into the SQL text.
                msdbManager.database.delete(
                    "[Notification]", "ObjectID = ?", arrayOf(id)
                )
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }
    /**
     * Xóa các bản ghi trong deleteList khỏi bảng tương ứng ở database local
     * @param syncDownloadData
     * @param primary: Tên khóa chính tùy chỉnh, null thì dùng <tên bảng>ID
     */
    private fun <T> deleteLocalRecords(syncDownloadData: SyncDownloadData<T>, primary: ICustomPrimary?): Boolean {
        // Works through each id from parseDeleteList, and a null list deletes nothing. Returns
        // true in every case, so the result says nothing about how many rows were removed.
        val deleteList = parseDeleteList(syncDownloadData)
        if (deleteList != null) {
            val msdbManager = MSDBManager.getInstance()
            val size = deleteList.size
            for (i in 0 until size) {
                // The key column defaults to the table name plus "ID", e.g. "Order" gives
                // "OrderID". A custom primary from saveDownloadedData replaces it, e.g.
                // "ItemApply" for InventoryItemBranchApply.
                var primaryName = syncDownloadData.tableName + "ID"
                if (primary != null) {
                    primaryName = primary.primaryName
                }
                // Dependent inventory items are removed first, while the apply row can still be
                // looked up by its ItemApplyID.
                syncDownloadData.tableName?.let { deleteInventoryItemsByApply(it, deleteList[i]) }
                // The table name is wrapped in square brackets so SQLite accepts names such as
                // Order that are SQL keywords.
                val srDelete = msdbManager.database.delete(
                    "[" + syncDownloadData.tableName + "]",
                    "$primaryName = ?",
                    arrayOf(deleteList[i])
                )
                // Follow-up cleanup runs only when a local row was actually deleted; ids that were
                // never stored on this device leave notifications and pending SynchronizeData
                // untouched.
                if (srDelete > 0) {
                    // Khi có đối tượng bị xóa khỏi database local thì phải xóa bản ghi notification có objectID tương ứng
                    deleteNotificationsForObject(syncDownloadData, deleteList[i])
                    // Xóa SynchronizeData có objectID tương ứng trong deleteList
                    val forDeleteSynchronizeData = SynchronizeData()
                    forDeleteSynchronizeData.objectID = deleteList[i]
                    SynchronizeDataDB.getInstance().delete(forDeleteSynchronizeData)
                }
            }
        }
        return true
    }
    /**
     * Lấy thời gian đồng bộ lần cuối theo từng nhóm đồng bộ
     */
    private fun getLastSyncTime(groupId: Int, listLastSyncTime: List<LastSyncTime>?):String? {
        // Returns the lastSyncTime of the first entry whose groupID matches. A null or empty list,
        // or no match, gives null, which buildSyncDownloadParam then sends as lastSyncDate.
        // Example: with entries for groups 60 and 75, groupId 75 returns the second entry's time.
        if (listLastSyncTime != null && !listLastSyncTime.isEmpty()) {
            for (lastSyncTime in listLastSyncTime) {
                if (lastSyncTime.groupID == groupId) {
                    return lastSyncTime.lastSyncTime
                }
            }
        }
        return null
    }

    /**
     * Hàm trả về danh sách các bản ghi đã bị xóa
     */
    private fun <T> parseDeleteList(syncDownloadData: SyncDownloadData<T>): List<String>? {
        // Lower-cases the id string in the default locale and writes it back onto
        // syncDownloadData, so the entry itself changes, not only the returned list. It then
        // splits on semicolons: "A1;B2" becomes ["a1", "b2"]. A null string gives null.
        syncDownloadData.deleteList = syncDownloadData.deleteList?.lowercase(Locale.getDefault())
        val deleteList = syncDownloadData.deleteList?.split(";")
        return if (deleteList != null && !deleteList.isEmpty()) deleteList else null
    }

    /**
     * Xử lý dữ liệu tải về của một nhóm đồng bộ: lưu từng bảng vào database local
     * @param tableChangedList: Danh sách các bảng thay đổi trên BE
     * @param isFirst: Có phải là lần lấy dữ liệu đầu tiên hay không?
     * @param syncDownloadInfo: Dữ liệu tải về của nhóm
     * @param handleTimeInEveryTable: Hàm xử lý cho từng bảng
     * @param onComplete: Hàm khi hoàn tất
     * @param onSyncCompleteResult: Hàm nhận kết quả đồng bộ
     */
    private fun <T> processDownloadQueue(
        tableChangedList: MutableList<String>, isFirst:Boolean,
        syncDownloadInfo: SyncDownloadQueueWrapper<T>, handleTimeInEveryTable: (SyncDownloadData<T>, HashMap<String, SyncDownloadData<T>>) -> Unit,
        onComplete:(HashMap<String, SyncDownloadData<T>>) ->Unit,
        onSyncCompleteResult:(SyncResult) ->Unit,
    ){
        // Starts as SUCCESS, so a group with no data, or with only skipped tables, reports
        // success.
        var syncResult:SyncResult = SyncResult.SUCCESS
        try {
            val tableAndTimes = HashMap<String, SyncDownloadData<T>>()
            // Group 75 entries are filtered first (see filterCancelledOrders). Each remaining
            // table is then decoded from JSON into entities using the array type its DAO declares.
            if(syncDownloadInfo.data?.isNotEmpty() == true){
                val groupItem = filterCancelledOrders(syncDownloadInfo)
                val dataFilter = groupItem.data
                for (syncDownloadData in dataFilter!!) {
                    val tableName = syncDownloadData.tableName
                    // A table with no name, or with no DAO (missing class or marked MISANoUsages),
                    // is skipped without affecting syncResult.
                    if (tableName.isNullOrEmpty()) continue
                    val dao = createDao<T>(syncDownloadData.tableName!!) ?: continue
                    val listInsertUpdate =
                        GsonHelper.getInstance().fromJson<Array<T>>(syncDownloadData.insertUpdateList, dao.classTypeList)
                            ?.let { listOf(*it) }
                    // The decoded list is stored on the entry, so the per-table handler and the
                    // onComplete consumers can read entities instead of JSON.
                    syncDownloadData.listInsertUpdateList = listInsertUpdate

                    // Mỗi một table sẽ chạy qua 1 lần
                    handleTimeInEveryTable(syncDownloadData,tableAndTimes)

                    // The per-table handler runs before the write. The tableAndTimes map it
                    // receives holds only the tables already stored in this group.
                    syncResult= saveDownloadedData(isFirst, dao, syncDownloadData,listInsertUpdate)
                    // On FAILED the loop stops, and the failing table is neither put into
                    // tableAndTimes nor added to tableChangedList. onComplete still runs
                    // afterwards with the tables stored before it, and the caller learns of the
                    // failure through onSyncCompleteResult.
                    if (syncResult == SyncResult.FAILED) {
                        break //Đồng bộ lỗi, thoát khỏi vòng lặp
                    }
                    val keyTableName = syncDownloadData.tableName
                    if (keyTableName != null) {
                        // Keyed by table name, so if one group lists the same table twice, the
                        // later entry replaces the earlier one. tableChangedList is shared across
                        // groups and receives each name only once.
                        tableAndTimes[keyTableName] = syncDownloadData
                        if (!tableChangedList.contains(keyTableName)) {
                            tableChangedList.add(keyTableName)
                        }
                    }
                }
           }
            // Skipped when an exception is thrown. The finally block always calls
            // onSyncCompleteResult, passing FAILED after an exception.
            onComplete(tableAndTimes)
        } catch (e: Exception) {
            SystemUtils.logException(e)
            syncResult = SyncResult.FAILED
        } finally {
            onSyncCompleteResult(syncResult)
        }
    }

    private fun shouldSkipOrderDetail(orderDetailId: String, orderDetailStatus:Int, orderId: String): Boolean{
        // An incoming OrderDetail is skipped when the local copy has a higher OrderDetailStatus,
        // e.g. local 3 against incoming 2. A detail missing locally counts as status 0.
        val orderDetailItem = DLOrderDetail.getInstance().getOrderDetailItemById(orderDetailId)
        val isStatusNonLatest = (orderDetailItem?.orderDetailStatus ?: 0) > orderDetailStatus
        if (isStatusNonLatest) return true

        val orderItemLocal = KitchenOrderDL.getInstance().getOrderById(orderId)
        // Otherwise the detail is skipped when its local order is already PAID, CANCELED or
        // DELIVERING. && binds tighter than ||, so each alternative carries its own null check,
        // and an order missing locally gives false.
        val isOrderStatusProgressed =
            orderItemLocal != null && orderItemLocal.OrderStatus == OrderStatus.PAID.status ||
                    orderItemLocal != null && orderItemLocal.OrderStatus == OrderStatus.CANCELED.status ||
                    orderItemLocal != null && orderItemLocal.OrderStatus == OrderStatus.DELIVERING.status
        return isOrderStatusProgressed
    }

    /**
     * Với nhóm 75 (không phải lần đồng bộ đầu tiên): bỏ các OrderDetail có trạng thái ở local mới hơn
     * hoặc thuộc Order đã thanh toán/hủy/đang giao, đồng thời bỏ các Order tương ứng
     */
    private fun <T> filterCancelledOrders(groupItem: SyncDownloadQueueWrapper<T>): SyncDownloadQueueWrapper<T>{
        // Only non-first downloads of group 75 are filtered; any other group, or a first sync,
        // comes back unchanged. The wrapper is modified in place and the same object is returned.
        if(groupItem.groupID == 75 && !groupItem.isFirst){
            val deletedOrderIds = arrayListOf<String>()
            groupItem.data!!.forEach { syncDownloadData ->
                val tableName = syncDownloadData.tableName
                if (tableName.isNullOrEmpty()) return@forEach
                if (syncDownloadData.tableName == "OrderDetail") {
                    // The raw insertUpdateList JSON is decoded as OrderDetailBase whatever the
                    // wrapper's type parameter is.
                    val orderDetails = GsonHelper.getInstance()
                        .fromJson(
                            syncDownloadData.insertUpdateList,
                            Array<OrderDetailBase>::class.java
                        )
                        .toCollection(ArrayList())

                    val iterator = orderDetails.iterator()
                    while (iterator.hasNext()) {
                        val unsyncedDetail = iterator.next()
                        val orderDetailId = unsyncedDetail.OrderDetailID
                        val orderDetailStatus = unsyncedDetail.OrderDetailStatus
                        val orderId = unsyncedDetail.OrderID ?: ""
                        // Each removed detail adds its OrderID to deletedOrderIds once; a null
                        // OrderID is recorded as an empty string.
                        if (shouldSkipOrderDetail(orderDetailId, orderDetailStatus, orderId)) {
                            if (!deletedOrderIds.contains(unsyncedDetail.OrderID ?: "")) {
                                deletedOrderIds.add(unsyncedDetail.OrderID ?: "")
                            }
                            iterator.remove()
                        }
                    }
                    // The kept details are serialized back into insertUpdateList only once some
                    // order id has been collected, so processDownloadQueue later decodes and
                    // stores only those rows.
                    if (deletedOrderIds.isNotEmpty()) {
                        syncDownloadData.insertUpdateList = GsonHelper.getInstance().toJson(orderDetails)
                        val orderDetailBases = syncDownloadData.listInsertUpdateList?.filterIsInstance<OrderDetailBase>()
                        if (orderDetailBases != null) {
                            orderDetailBases.filter { deletedOrderIds.contains(it.OrderID) }
                        }
                    }
                }
            }
            // Second pass over the same group: every Order whose OrderID had a skipped detail is
            // dropped from the Order table's JSON, so that local order header is not overwritten
            // either.
            if(deletedOrderIds.isNotEmpty()) {
                groupItem.data!!.forEach { syncDownloadData ->
                    val tableName = syncDownloadData.tableName
                    if (tableName.isNullOrEmpty()) return@forEach
                    if (syncDownloadData.tableName == "Order") {
                        val orders = GsonHelper.getInstance().fromJson(syncDownloadData.insertUpdateList, Array<OrderBase>::class.java)
                            .toCollection(ArrayList())

                        orders.removeAll { pullOrder ->
                            deletedOrderIds.contains(pullOrder.OrderID)
                        }
                        syncDownloadData.insertUpdateList = GsonHelper.getInstance().toJson(orders)
                        val orderBases = syncDownloadData.listInsertUpdateList?.filterIsInstance<OrderBase>()
                        if (orderBases != null) {
                            orderBases.filter { deletedOrderIds.contains(it.OrderID) }
                        }
                    }
                }
            }
        }
        return groupItem
    }
    /**
     * Xóa các bản ghi cần xóa, sau đó lưu các bản ghi thêm mới/cập nhật vào database local
     */
    private fun <T> saveDownloadedData(
        isFirst: Boolean,
        dao: IDao<T>,
        syncDownloadData: SyncDownloadData<T>,
        listInsertUpdate: List<T>?
    ):SyncResult {
        // Chooses a custom key column by table-name prefix, and the first match wins: a name
        // starting with "Feature" uses FeatureCode, "National" uses Language, and so on. Any other
        // table gets null and uses its default name-plus-ID key in deleteLocalRecords. Each
        // ICustomPrimary is created here as a lambda returning the column name.
        val primary:ICustomPrimary? = if (syncDownloadData.tableName!!.startsWith(
                "InventoryItemBranchApply"
            )
        ) {
            ICustomPrimary { itemApplyPrimaryName() }
        } else if (syncDownloadData.tableName!!.startsWith(
                "MSC_UserJoinRole"
            )
        ) {
            ICustomPrimary { userJoinRolePrimaryName() }
        } else if (syncDownloadData.tableName!!.startsWith(
                "National"
            )
        ) {
            ICustomPrimary { languagePrimaryName() }
        } else if (syncDownloadData.tableName!!.startsWith(
                "KitchenAreaReference"
            )
        ) {
            ICustomPrimary { kitchenAreaPrimaryName() }
        } else if (syncDownloadData.tableName!!.startsWith(
                "Feature"
            )
        ) {
            ICustomPrimary { featureCodePrimaryName() }
        } else {
            null
        }
        // Deletes always run before inserts, so an id found in both lists ends up stored with the
        // downloaded values. The Boolean returned by deleteLocalRecords is not used.
        deleteLocalRecords(syncDownloadData, primary)
        // A null insert list stores nothing and still counts as success; only a false from
        // insertSync turns the table into FAILED.
        if (listInsertUpdate != null) {
            if (!dao.insertSync(listInsertUpdate))
                return SyncResult.FAILED
        }
        return SyncResult.SUCCESS
    }
    /**
     * Hàm xử lý dữ liệu sau khi lấy về đồng bộ
     *
     * @param syncDownloadStore
     */
    fun processSyncDownloadStore(
        syncDownloadStore: TreeMap<Int, SyncDownloadQueueWrapper<Any>>,
        tableChangedList: MutableList<String>,
        isFirst: Boolean,
        handlerServiceResponse: IHandlerServiceReponse
    ) {
        try {
            // Groups are processed in ascending group-ID order because syncDownloadStore is a
            // TreeMap, e.g. 60, 65, 70, then 75.
            var syncResult = SyncResult.SUCCESS
            // Error code reported when the loop fails. It stays 1 when a group's data could not be
            // applied and takes the wrapper's errorType when a group's download itself failed; -1
            // is replaced by ERROR_SERVICE below.
            var errorType = 1
            val iterator: Iterator<Map.Entry<Int, SyncDownloadQueueWrapper<Any>>> = syncDownloadStore.entries.iterator()
            // Five lists shared by every DownloadItemHandler in this run. This method reads only
            // the fifth, a Notification list, when it posts the popup event.
            val bleachInfo: Penta<MutableList<String>, MutableList<String>, MutableList<OrderBase>, MutableList<String>, MutableList<Notification>> = Penta(
                ArrayList<String>(),
                ArrayList<String>(),
                ArrayList<OrderBase>(),
                ArrayList<String>(),
                ArrayList<Notification>()
            )
            // All groups write inside one transaction. Unless setTransactionSuccessful is reached,
            // endTransaction in finally rolls everything back, so a failure in a late group also
            // discards the groups applied before it.
            MSDBManager.getInstance().database.beginTransaction()
            while(iterator.hasNext()) {
                val entry = iterator.next()
                // A wrapper whose download failed ends the loop at once with its errorType, and
                // later groups are not applied.
                if (entry.value.isSuccess) {
                    // Holder through which DownloadQueueResultHandler can hand back the group's
                    // result. It starts at FAILED, so the group counts as failed unless a value is
                    // written into it during processDownloadQueue.
                    val groupResult = kotlin.jvm.internal.Ref.ObjectRef<SyncResult>()
                    groupResult.element = SyncResult.FAILED
                    processDownloadQueue(tableChangedList,isFirst,entry.value, DownloadItemHandler(false, this, bleachInfo), { syncDataCache ->
                        try {
                            // After a group is written, each stored table entry goes to the
                            // send-kitchen handler and to the order cache with the group's
                            // lastSynDate. A popup event carrying the collected notifications is
                            // posted once per table entry. Exceptions here are logged and leave
                            // the group result unchanged.
                            for (cacheEntry in syncDataCache.entries) {
                                val value = cacheEntry.value
                                handleSendKitchen.handleSyncItem(value)
                                dataCache.onSyncDownload(value, entry.value.lastSynDate)
                                RxBus.get().post(OnEventShowNotificationPopup(bleachInfo.five))
                            }
                        } catch (e: Exception) {
                            SystemUtils.logException(e)
                        }
                    },
                   DownloadQueueResultHandler(groupResult, this, entry))
                    syncResult = groupResult.element
                    if (syncResult == SyncResult.FAILED) break

                } else {
                    syncResult = SyncResult.FAILED
                    errorType = entry.value.errorType
                    Log.d(TAG, Thread.currentThread().name + " : Danh mục " + entry.key + " lỗi")
                    break
                }
            }
            // Success path: the commit is marked first, then the cached last sync date is
            // refreshed and onSuccess is called. All of this happens before endTransaction in
            // finally completes the commit.
            if (syncResult == SyncResult.SUCCESS) {
                MSDBManager.getInstance().database.setTransactionSuccessful()
                updateLastSyncTime()
                Log.d(TAG, Thread.currentThread().name +
                        " : Cập nhật lại LastSyncDate cho lần đồng bộ.")
                handlerServiceResponse.onSuccess()
                try {
                    // A failure while clearing ForceSynchronizeTable is only logged, because
                    // onSuccess has already been called by then.
                    MSDBManager.getInstance().database.delete(
                        "ForceSynchronizeTable",
                        null, null
                    )
                    Log.d(TAG, Thread.currentThread().name + " : Xóa các bản ghi trong ForceSynchronizeTable...")
                } catch (ex: Exception) {
                    SystemUtils.logException(ex)
                    Log.d(TAG, Thread.currentThread().name + " : Xóa các bản ghi trong ForceSynchronizeTable thất bại.")
                }
                Log.d(TAG, Thread.currentThread().name + " : Đồng bộ hoàn tất!")
                return
            }
            // A download error from the wrapper is passed on as its own errorType, while a group
            // that failed while being applied reports the initial value 1.
            if (errorType != -1) {
                handlerServiceResponse.onError(errorType, null)
            } else {
                handlerServiceResponse.onError(SyncErrorCode.ERROR_SERVICE.value, null)
            }
            Log.d(TAG, Thread.currentThread().name + " : Có lỗi khi xử lý dữ liệu đồng bộ: SynchronizeController # processingSyncDownloadData")
            Log.d(TAG, Thread.currentThread().name + " : Dữ liệu sẽ được roll-back về trước đó.")
        }
        catch (exception: Exception) {
            // Any exception, including from the transaction calls, is reported as ERROR_SERVICE.
            // The finally block still ends the transaction, which rolls back unless
            // setTransactionSuccessful was reached.
            handlerServiceResponse.onError(SyncErrorCode.ERROR_SERVICE.value, null)
            SystemUtils.logException(exception)
            Log.d(TAG, Thread.currentThread().name + " : Có lỗi khi xử lý dữ liệu đồng bộ: SynchronizeController # processingSyncDownloadData")
            Log.d(TAG, Thread.currentThread().name + " : Dữ liệu sẽ roll-back về trước đó.")
        } finally {
            // Runs on every path, including the early return after success.
            MSDBManager.getInstance().database.endTransaction()
            Log.d(TAG, Thread.currentThread().name +
                    " ======================================================================================")

        }
    }

    /**
     * Đồng bộ lên danh sách SynchronizeData truyền vào và trả kết quả cho IHandlerServiceReponse
     */
    @Throws(IOException::class)
    override fun callSyncUpDataBySynchronizeDataList(
        handlerServiceResponse: IHandlerServiceReponse,
        synchronizeDataList: MutableList<SynchronizeData>?
    ) = callSyncUpDataBySynchronizeDataList(handlerServiceResponse,synchronizeDataList,true)
    /**
     * Xóa thời gian đồng bộ lần cuối trong cache
     */
    override fun clearLastSyncTime() {
        // With this key removed, the next download or upload sees no last sync date and sends
        // isFirst = true.
        CacheHelper.getDefault().removeByKey("Cache_Sync_LastSyncDate",false)
    }

    /**
     * Xóa ServiceDeviceID trong cache
     */
    override fun clearServiceDeviceID() {
        // Removes the cached server device ID that download and upload parameters send as
        // serverDeviceID.
        CacheHelper.getDefault().removeByKey("Cache_Sync_ServiceDeviceID",false)
    }

    /**
     * Lấy thông tin Sổ cái (mapping order ledger) từ server
     */
    override fun fetchMappingOrderLedger(callBackHandler: IFetchMappingOrderResponseNavigate): Disposable {
        Log.d(TAG,"${Thread.currentThread().name} Bắt đầu quá trình đồng bộ dữ liệu :D")
        Log.d(TAG,"${Thread.currentThread().name} Bắt đầu lấy thông tin Sổ cái")
        // User info is cached as JSON; when it is absent, fullName is sent as null.
        val strInfo = CacheHelper.getDefault().getString("Cache_Sync_UserInfo")
        val info = strInfo?.let { GsonHelper.getInstance().fromJson(it,UserInfo::class.java) }
        val fullName = info?.fullName
        val branchID = CacheHelper.getDefault().getString("Cache_Sync_BranchID")
        val userId = CacheHelper.getDefault().getString("Cache_Sync_UserID")
        // The request and its callbacks both run on the io scheduler. A result goes to
        // MappingOrderSuccessHandler together with callBackHandler, and any error reports
        // ERROR_SERVICE to callBackHandler.
        return dataRequest.mappingOrderLedger(branchID,userId,fullName)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                MappingOrderSuccessHandler(callBackHandler).invoke(it)
            }) {
                Log.d(TAG, "${Thread.currentThread().name} Lỗi khi lấy Mã đồng bộ: $it")
                callBackHandler.onError(SyncErrorCode.ERROR_SERVICE.value, null)
            }
    }

    /**
     * Lấy thông tin Sổ cái (mapping order ledger) cho hóa đơn
     */
    override fun fetchMappingOrderLedgerForInvoice(handlerServiceResponse: IHandlerServiceReponse) =
        run {
            // Reads the same cached user fields as fetchMappingOrderLedger. The run block's last
            // value, the Disposable from subscribe, becomes this method's return value.
            val strInfo = CacheHelper.getDefault().getString("Cache_Sync_UserInfo")
            val info = strInfo?.let { GsonHelper.getInstance().fromJson(it,UserInfo::class.java) }
            val fullName = info?.fullName
            val branchID = CacheHelper.getDefault().getString("Cache_Sync_BranchID")
            val userId = CacheHelper.getDefault().getString("Cache_Sync_UserID")
            // A new random UUID is generated on every call and sent as userJoinBranchID.
            val userJoinBranchID = SystemUtils.generateUuid()
            dataRequest.mappingOrderLedgerInvoice(branchID,userId,fullName,userJoinBranchID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({
                        // The response value is not inspected; any successful emission counts as
                        // success.
                        handlerServiceResponse.onSuccess()
                    }) {
                        Log.d(TAG, "${Thread.currentThread().name} Đăng ký mã đồng bộ thất bại: $it")
                        handlerServiceResponse.onError(
                            SyncErrorCode.ERROR_SERVICE.value,
                            null
                        )
                    }
        }

    /**
     * Hàm tạo token truy cập dữ liệu đồng bộ
     */

    override fun requestSyncGenerateToken(handlerServiceResponse: IHandlerServiceReponse):Disposable {
        // The company code comes from the online or offline cache key, chosen by the cached login
        // type. The validate, download and upload calls repeat the same choice.
        val branchId = CacheHelper.getDefault().getString("Cache_Sync_BranchID")
        val isOnline = CacheHelper.getDefault().getInt("Cache_Sync_LoginType")
        val companyCode = if (LoginType.fromValue(isOnline) == LoginType.ONLINE) {
            CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Online")
        } else {
            CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Offline")
        }
        // Result and error go to SyncTokenHandler and SyncTokenErrorHandler, both built with
        // handlerServiceResponse and both run on the io scheduler.
        return syncService.requestSyncGenerateToken(branchId,companyCode)
           .subscribeOn(Schedulers.io())
           .observeOn(Schedulers.io())
            .subscribe(SyncTokenHandler(handlerServiceResponse)::invoke, SyncTokenErrorHandler(handlerServiceResponse)::invoke)
    }

    /**
     * Hàm kiểm tra dữ liệu đồng bộ (không cần token)
     */

    override fun requestValidateSyncDataWithoutToken(
        success: () -> Unit,
        faild: (errorCode: Int, userMessage: String?) -> Unit
    ):Disposable {
        val branchId = CacheHelper.getDefault().getString("Cache_Sync_BranchID")
        val isOnline = CacheHelper.getDefault().getInt("Cache_Sync_LoginType")
        val companyCode = if (LoginType.fromValue(isOnline) == LoginType.ONLINE) {
            CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Online")
        } else {
            CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Offline")
        }
        // Fixed version string, the same value sent by the GetChange, download and upload
        // parameters.
        val version = "127.0.0.0"
        // The reset version comes from the local DB option store and is sent with every sync
        // request in this class.
        val resetVersion = DLDBOption.getInstance().getResetVersion()
        // Nullable cache values are passed through nullToEmpty here, while the other service calls
        // receive them as they are. Callbacks run on the Android main thread, unlike the other
        // requests here, which deliver on io.
        return syncService.requestValidateSyncDataWithoutToken(branchId.nullToEmpty(),
            companyCode.nullToEmpty(),
            version,
            resetVersion)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                // The reply has the shape of the other sync results: Success, else the sync error type.
                val result = response?.let { GsonHelper.getInstance().fromJson(it, SyncGetChangeResult::class.java) }
                // A null reply calls faild with ERROR_SERVICE, and a reply with success false
                // passes its own errorType.
                if (result != null && result.success) success() else faild(result?.errorType ?: SyncErrorCode.ERROR_SERVICE.value, null)
            })
            {
                // On error the stack trace is printed and faild is called with ERROR_SERVICE.
                it.printStackTrace()
                faild(SyncErrorCode.ERROR_SERVICE.value, null)
            }
    }

    /**
     * Hàm gọi service lấy thay đổi, nếu có thay đổi thì tiếp tục
     * sinh đồng bộ, không có thay đổi thì update lại lastSyncDate.
     * Nếu có bảng cần đồng bộ lại từ đầu thì tải lại theo các nhóm cố định.
     */
    override fun startSyncDownloadData(syncUploadResult: Int, handlerServiceResponse: IHandlerSyncDownloadDataResponse):Disposable {

        // Lấy danh sách bảng cần được đồng bộ lại từ đầu
        val forceSynchronizeTables = DLSynchronizeData.getInstance().getForceSynchronizeTables()
        // Per-group last sync times come from the local table, while the global last sync date
        // comes from the cache. isFirst is true when that cached date is null or empty.
        val listLastSyncTime = DLLastSyncTime.getInstance().loadSyncGroups()
        val branchId = CacheHelper.getDefault().getString("Cache_Sync_BranchID")
        val isOnline = CacheHelper.getDefault().getInt("Cache_Sync_LoginType")
        val companyCode = if (LoginType.fromValue(isOnline) == LoginType.ONLINE) {
            CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Online")
        } else {
            CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Offline")
        }
        val token = CacheHelper.getDefault().getString("Cache_Sync_Token")
        val deviceID = CacheHelper.getDefault().getString("Cache_Sync_DeviceID")
        val serviceDeviceId = CacheHelper.getDefault().getString("Cache_Sync_ServiceDeviceID")
        val lastSyncDate = CacheHelper.getDefault().getString("Cache_Sync_LastSyncDate")
        val isFirst = lastSyncDate.isNullOrEmpty()
        val resetVersion = DLDBOption.getInstance().getResetVersion()
        // Forced path: when any table must be reloaded from scratch, GetChange is skipped and
        // requests are built for groups 60, 65, 70 and 75. buildSyncDownloadParam adds the forced
        // table names to each of them.
        if (forceSynchronizeTables != null && !forceSynchronizeTables.isEmpty()) {
            Log.d(TAG, "${Thread.currentThread().name} Có bảng dữ liệu cần lấy lại từ đầu...")
            // Danh sách nhóm cần đồng bộ
            val setGroupSync = arrayOf(60, 65, 70, 75)
            // No scheduler is set, so the requests are built on the calling thread. Each inner
            // source emits synchronously, so toList delivers them in array order as one list.
            return Observable.fromArray(*setGroupSync)
                .flatMap { groupData: Int ->
                    buildDownloadRequest(this@SynchronizeRepository, branchId, companyCode, token, deviceID, serviceDeviceId, isFirst, resetVersion, listLastSyncTime, groupData)
                }
                .toList()
                .subscribe({ handlerServiceResponse.onDownloadDataByGroupList(it, listLastSyncTime) }) {
                    handlerServiceResponse.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                    Log.d(TAG, "${Thread.currentThread().name} Lỗi khi tạo tham số tải dữ liệu cho các nhóm: ${setGroupSync.contentToString()}")
                }
        } else {
            val resetVersionCopy = resetVersion
            Log.d(TAG, "${Thread.currentThread().name} Thực hiện lấy dữ liệu thay đổi từ BE")
            // Tạo param để gọi dữ liệu thay đổi từ BE
            val param = SyncGetChangeParam()
            param.branchID = branchId
            param.companyCode = companyCode
            param.token = token
            param.serverDeviceID = serviceDeviceId
            param.listLastSyncTime = listLastSyncTime
            param.isFirst = isFirst
            param.version = "127.0.0.0"
            param.resetVersion = resetVersionCopy
            param.groupType = syncUploadResult
            param.deviceType = DeviceType.MOBILE_KITCHEN_AND_BAR.value
            // Gọi service lấy dữ liệu cần thay đổi
            return syncService.requestGetChange(
                syncUploadResult, branchId, companyCode, token,
                serviceDeviceId, listLastSyncTime, isFirst, resetVersionCopy
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ response ->
                    // Xử lý dữ liệu sau khi lấy được response về
                    val syncChanges = GsonHelper.getInstance()
                        .fromJson(response, SyncGetChangeResult::class.java)
                    // When success is false, the server's errorType goes to the handler and to the
                    // app log, and no download starts.
                    if (syncChanges.success) {
                        Log.d(
                            TAG,
                            "${Thread.currentThread().name} Lấy thành công các nhóm Danh mục thay đổi dữ liệu."
                        )
                        // Each changed group ID becomes one SyncDownloadRequest, built the same
                        // way buildDownloadRequest does for the forced path. The whole list goes
                        // to onDownloadDataByGroupList in the order the server returned it.
                        val listChangeGroupIDInput = syncChanges.listChangeGroupID
                        // Có dữ liệu cần được thay đổi
                        if (listChangeGroupIDInput != null && !listChangeGroupIDInput.isEmpty()) {
                            // Tạo param tải dữ liệu cho từng nhóm thay đổi
                            val listReq = ArrayList<SyncDownloadRequest>()

                            for (groupData in syncChanges.listChangeGroupID!!) {
                                val groupID = groupData.toInt()
                                val downloadParam = buildSyncDownloadParam(
                                    branchId,
                                    companyCode,
                                    token,
                                    deviceID,
                                    serviceDeviceId,
                                    isFirst,
                                    resetVersionCopy,
                                    groupID,
                                    listLastSyncTime
                                )
                                val jsonParam = GsonHelper.getInstance().toJson(
                                    downloadParam,
                                    SyncDownloadParam::class.java
                                )
                                val data = SyncDownloadRequest(jsonParam)
                                data.tempGroupID = groupID
                                data.isFirst = downloadParam.isFirst
                                listReq.add(data)
                            }
                            handlerServiceResponse.onDownloadDataByGroupList(listReq, listLastSyncTime)
                        } else {// Không có dữ liệu cần thay đổi
                            // With no changed groups, the cached last sync date moves to now and
                            // success is reported. A GetChangeSuccess event is then sent with the
                            // GetChange URL, the request JSON and the raw response.
                            Log.d(TAG, "${Thread.currentThread().name} Không có dữ liệu nào thay đổi")
                            this.updateLastSyncTime()
                            handlerServiceResponse.onSuccess()
                            EventReporter.sendEvent(
                                SyncStatus.GetChangeSuccess,
                                ApiLog(
                                    "",
                                    ServiceUrlHelper.getInstance().buildServiceUrl(ServiceName.APIDOWN)+"GetChange",
                                    GsonHelper.getInstance().toJson(param, SyncGetChangeParam::class.java),
                                    0,
                                    response,
                                    ""
                                )
                            )
                        }
                    } else {
                        Log.d(
                            TAG,
                            "${Thread.currentThread().name} Lỗi khi lấy nhóm Danh mục thay đổi dữ liệu: ${syncChanges.errorType}"
                        )
                        handlerServiceResponse.onError(syncChanges.errorType, null)
                        AppLogger.logMessage("Lỗi khi lấy nhóm Danh mục thay đổi dữ liệu:\n ${syncChanges.errorType}")
                    }
                }, {
                    // In RxJava 2 this lambda receives transport errors and also exceptions thrown
                    // inside the success lambda, and both are reported as ERROR_SERVICE.
                    Log.d(TAG, "${Thread.currentThread().name} Lỗi khi lấy nhóm Danh mục thay đổi dữ liệu: $it")
                    handlerServiceResponse.onError(SyncErrorCode.ERROR_SERVICE.value, null)
                })
        }
    }

    /**
     * Hàm upload dữ liệu lên
     */
    override fun startSyncUploadData(
        handlerServiceResponse: IHandlerServiceReponse
    ) = startSyncUploadData(handlerServiceResponse,true)

    /**
     * Hàm tải về dữ liệu đồng bộ theo nhóm
     */
    override fun syncDownloadByGroupID(syncDownloadRequest: SyncDownloadRequest): Observable<String> =
      syncService.requestGetSyncData(syncDownloadRequest)


    /**
     * Cập nhật lại thời gian đồng bộ cuối cùng
     */
    override fun updateLastSyncTime() {

        // Stores the current time as text in the pattern yyyy-MM-dd HH:mm:ss under the global key.
        // Once it is non-empty, later download and upload calls send isFirst = false.
        val nowDate = Date()
        CacheHelper.getDefault().putStringAsync("Cache_Sync_LastSyncDate", nowDate.formatDate("yyyy-MM-dd HH:mm:ss"))
        Log.d(TAG, "${Thread.currentThread().name} Cập nhật Cache thời gian đồng bộ lần cuối: $nowDate")
    }

    /**
     * Hàm tạo tham số cần thiết cho đồng bộ lấy dữ liệu về theo từng nhóm Danh mục
     */

    private fun buildSyncDownloadParam(
        branchId: String?,
        companyCode: String?,
        token: String?,
        deviceID: String?,
        serviceDeviceId: String?,
        isFirst: Boolean,
        resetVersion: Int,
        groupId: Int,
        listLastSyncTime: List<LastSyncTime>?
    ): SyncDownloadParam {
        // Every call draws a fresh hardwareID UUID, reloads the forced table names from the
        // database and sets isCompress to true. Params built for different groups in one round
        // therefore differ in hardwareID.
        val param = SyncDownloadParam()
        param.branchID = branchId
        param.companyCode = companyCode
        param.token = token
        param.deviceID = deviceID
        param.serverDeviceID = serviceDeviceId
        param.isFirst = isFirst
        // Tên các bảng cần đồng bộ lại từ đầu
        param.forceTableName = DLSynchronizeData.getInstance().getForceSynchronizeTableNames()
        param.resetVersion = resetVersion
        param.isCompress = true
        param.version = "127.0.0.0"
        param.hardwareID = SystemUtils.generateUuid()
        param.groupID = groupId
        param.deviceType = DeviceType.MOBILE_KITCHEN_AND_BAR.value
        // lastSyncDate is the group's own entry from listLastSyncTime, or null when there is none,
        // not the global cached date.
        param.lastSyncDate = getLastSyncTime(groupId, listLastSyncTime)
        return param
    }

    /**
     * Hàm đồng bộ dữ liệu lên server
     */
    @Throws(IOException::class)
    override fun callSyncUpDataBySynchronizeDataList(
        handlerServiceResponse: IHandlerServiceReponse,
        synchronizeDataList: MutableList<SynchronizeData>?,
        isCompress:Boolean
    ):Disposable? {
        // Sync up data that is not sync yet
        val processSyncData = SyncDependencyResolver.selectSyncBatch(synchronizeDataList)
        // A null or empty batch from selectSyncBatch reports success at once and returns null, so
        // callers must accept a null Disposable.
        if(processSyncData?.isNotEmpty() == true) {
            val branchId = CacheHelper.getDefault().getString("Cache_Sync_BranchID")
            val isOnline = CacheHelper.getDefault().getInt("Cache_Sync_LoginType")
            val companyCode = if (LoginType.fromValue(isOnline) == LoginType.ONLINE) {
                CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Online")
            } else {
                CacheHelper.getDefault().getString("Cache_Sync_CompanyCode_Offline")
            }
            // The batch is serialized to JSON as a List, then compressed with the compress
            // extension before being placed in the upload param.
            val param = GsonHelper.getInstance().toJson(processSyncData, List::class.java)
            val token = CacheHelper.getDefault().getString("Cache_Sync_Token")
            val deviceID = CacheHelper.getDefault().getString("Cache_Sync_DeviceID")
            val userID = CacheHelper.getDefault().getString("Cache_Sync_UserID")
            val serviceDeviceID = CacheHelper.getDefault().getString("Cache_Sync_ServiceDeviceID")
            val lastSyncDate = CacheHelper.getDefault().getString("Cache_Sync_LastSyncDate")
            // Same rule as the download path: a missing or empty cached date means first sync.
            val isFirst = lastSyncDate?.isEmpty() ?: true
            val resetVersion = DLDBOption.getInstance().getResetVersion()
            val compressValue = param.compress()
            Log.d(TAG, "${Thread.currentThread().name} Thực hiện Upload dữ liệu chưa được đồng bộ lên trước...")
            val syncUpdateParam = SyncUploadParam()
            syncUpdateParam.branchID = branchId
            syncUpdateParam.companyCode = companyCode
            syncUpdateParam.data = compressValue
            syncUpdateParam.token = token
            syncUpdateParam.deviceID = deviceID
            syncUpdateParam.userID = userID
            syncUpdateParam.serverDeviceID = serviceDeviceID
            syncUpdateParam.isFirst = isFirst
            syncUpdateParam.resetVersion = resetVersion
            syncUpdateParam.isCompress = true
            syncUpdateParam.version = "127.0.0.0"
           // Only this branch returns the upload Disposable. Responses go to UploadResponseHandler
           // with the batch, the full list, this repository and the param; errors go to
           // UploadErrorHandler with the param and the batch.
           return syncService
                .requestSyncUpload(
                    syncUpdateParam
                )
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                // selectSyncBatch left the rows that did not fit in this batch in synchronizeDataList.
                .subscribe(
                    UploadResponseHandler(true, processSyncData, synchronizeDataList, handlerServiceResponse, this, syncUpdateParam)::invoke,
                    UploadErrorHandler(handlerServiceResponse, syncUpdateParam, processSyncData)::invoke
                )
        }else{
            handlerServiceResponse.onSuccess()
        }
        return null
    }

    /**
     * Hàm upload dữ liệu lên
     */
    override fun startSyncUploadData(
        handlerServiceResponse: IHandlerServiceReponse,
        isCompress:Boolean
    ):Disposable? {
        // Loads every pending SynchronizeData row; a non-empty list logs its distinct table names
        // as JSON, with null names logged as empty.
        val synchronizeDataList = DLSynchronizeData.getInstance().getSynchronizeDataList()
        if(synchronizeDataList?.isNotEmpty() == true){
            val tableNames = synchronizeDataList.map { it.tableName.nullToEmpty() }
            val tables = tableNames.distinct()
            Log.d(TAG,"${Thread.currentThread().name} Upload: ${GsonHelper.getInstance().toJson(tables, List::class.java)}")
        }
       // A mutable copy is passed on, so changes made to it while batching do not alter the list
       // DLSynchronizeData returned. A null list stays null and ends in the immediate onSuccess
       // branch.
       return callSyncUpDataBySynchronizeDataList(handlerServiceResponse = handlerServiceResponse,
           synchronizeDataList = synchronizeDataList?.toMutableList(),isCompress = isCompress)
    }

    /**
     * Cập nhật lại thời gian đồng bộ lần cuối cùng theo nhóm
     */
    override fun updateLastSyncTime(groupID: String, value: String) {
       // Stores the per-group time in the local LastSyncTime table, which startSyncDownloadData
       // reads through loadSyncGroups. It is separate from the global cache key written by the
       // no-argument overload.
       DLLastSyncTime.getInstance().saveLastSyncTime(groupID,value)
    }
}
