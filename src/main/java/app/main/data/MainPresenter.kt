/*
 * Presenter for the main screen that sits between the view and the model and reads shared state
 * from AppController, PermissionManager and the data-layer singletons. Work that touches the model
 * is mostly launched as coroutines on the main or IO dispatcher, and results come back through
 * callbacks or view calls. For returned items, getKitchenPairsForOrder and getKitchenPairs turn
 * each order detail into kitchen and area-service pairs. Notifications are then built per pair,
 * saved through the model, and shown as popups only when the pair matches the selected kitchen.
 * Other methods check role changes, toggle menu functions and clear out-of-date history,
 * notifications and material records.
 */
package app.main.data

import android.text.TextUtils
import android.util.Log
import app.api.Country
import app.api.EditMode
import app.api.NotificationType
import app.api.ProductType
import app.ui.base.BasePresenter
import app.core.AppController
import app.core.PermissionManager
import app.kitchen.data.KitchenOrderDL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notify.NotificationFactory
import app.util.DateExtensions
import app.util.nullToEmpty
import app.util.orDefault
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLUserRole
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.DataRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.IMainContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.util.Calendar
import java.util.Date

class MainPresenter(iModel: IMainContract.IModel?) : BasePresenter<IMainContract.IView, IMainContract.IModel>(iModel),
    IMainContract.IPresenter {

    override fun performUserRoleChanged(handler: () -> Unit) {
        // The cached user in the data store wins, and the model is asked only when none is cached.
        // A user with a null or empty role list never reaches the handler.
        val userInfo = AppController.getInstance().getDataStore().userInfo ?: model?.getUserInfo()
        userInfo?.takeIf { !it.listRole.isNullOrEmpty() }?.apply {
            // Get list role
            val listUserRole = listRole?.let {
                it.split(",").toMutableList()
            }

            // Join remote roles with ", "
            val remoteRoleValue = if (!listUserRole.isNullOrEmpty()) {
                // Entries that are not whole numbers are dropped, as the comparator parses with toInt.
                listUserRole.retainAll { it.trim().toIntOrNull() != null }
                // For example, "3,x,10 , 2" keeps "3", "10 " and " 2", sorts them to 10, 3, 2 and
                // joins them as "10, 3, 2".
                listUserRole.sortWith(SortByNumberComparator()) // Sort by number, descending
                listUserRole.joinToString(", ") { it.trim() }
            } else {
                ""
            }

            // Get current local role
            val currentRoles = DLUserRole.getInstance().joinRoleIds(employeeID.nullToEmpty())

            // Check local and remote role
            if (currentRoles != remoteRoleValue) handler()
        }
    }

    private class SortByNumberComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // The arguments are swapped (o2 before o1), which gives descending order. toInt throws
            // on any entry that is not a whole number, so callers must filter those out first.
            return compareValues(o2.trim().toInt(), o1.trim().toInt())
        }
    }

    override fun getNotificationReceivedCount(result: (Int) -> Unit) {
        launch(Dispatchers.Main) {
            // Gives 0 when there is no model.
            val count = model?.getNotificationReceivedCount() ?: 0
            result.invoke(count)
        }
    }

    override fun callValidateSyncData(success: () -> Unit, faild: (Int, String) -> Unit) {
        model?.callValidateSyncData(success, faild)
    }

    override fun saveReturnItemNotification(
        returnOrderSummary: Map<String, List<OrderDetailBase>>?,
        orderDetailDownloaded: List<OrderDetailBase>
    ) {
        launch(Dispatchers.Main) {
            // A null summary does nothing. Each entry key is an order ID, and its value is that
            // order's returned details.
            returnOrderSummary ?: return@launch
            returnOrderSummary.entries.forEach { entry ->
                val notificationMap: MutableMap<String, MutableList<OrderDetailBase>> = hashMapOf()

                // Get order item
                val orderItem = KitchenOrderDL.getInstance().getOrderItemById(entry.key)

                // Add returned items into a map with key is pair(kitchenID/areaServiceID)
                entry.value.forEach { returnItem ->
                    getKitchenPairsForOrder(returnItem, orderDetailDownloaded).forEach { pair ->
                        val key = "${pair.first},${pair.second}"
                        // Items are grouped under "kitchenId,areaServiceId" keys, so one
                        // notification is made per pair rather than per item. One item can land
                        // under several keys.
                        if (notificationMap[key].isNullOrEmpty().not()) {
                            notificationMap[key]?.add(returnItem)
                        } else {
                            notificationMap[key] = mutableListOf(returnItem)
                        }
                    }
                }

                // Generate notification order detail list
                val notifications = mutableListOf<Notification>()
                // Example: one returned item printed to kitchen K1 with no return area gives (K1,
                // all-zero) plus the three fixed pairs from getKitchenPairsForOrder, which makes
                // four keys and up to four notifications. Builders that return null are skipped.
                notificationMap.entries.forEach { mapEntry ->
                    // Add notification
                    NotificationFactory.NotificationBuilder()
                        .withKitchenId(mapEntry.key.split(",")[0].nullToEmpty())
                        .withAreaServiceId(mapEntry.key.split(",")[1].nullToEmpty())
                        .withReturnItems(mapEntry.value)
                        .withOrderItem(orderItem)
                        .withCreatedDate(SystemUtils.getCurrentGmtDate())
                        .build(NotificationType.RETURN_ITEM)?.let { notifications.add(it) }

                    // If kitchen selected matches the notification, show popup
                    model?.getDataMemory()?.kitchenSelected?.run {
                        val kitchenId = this.kitchenID
                        val areaServiceId = this.areaServiceIDWithDefault
                        // The popup needs an exact match on both kitchen and area. This is
                        // stricter than the matching in isShowNotificationPopup, which also lets
                        // empty or all-zero areas through.
                        if (TextUtils.equals(kitchenId, mapEntry.key.split(",")[0].nullToEmpty()) &&
                            TextUtils.equals(areaServiceId, mapEntry.key.split(",")[1].nullToEmpty())
                        ) {
                            view?.showReturnItemPopup(
                                DataReturnItemNotification(orderItem, mapEntry.value)
                            )
                        }
                    }
                }
                // Saving happens once per order entry, after that order's popups have already been
                // shown.
                model?.saveNotification(notifications)
            }
        }
    }

    override fun createDataRemindKitchenNotification(dataRemind: DataRemindKitchen) {
        launch(Dispatchers.Main) {
            // Generate list kitchen
            val kitchenList: List<String>? = dataRemind.listKitchenID?.split(";")
            if (kitchenList.isNullOrEmpty()) return@launch

            // Generate notification list
            val notifications = mutableListOf<Notification>()
            kitchenList.forEach { kitchenId ->
                NotificationFactory.NotificationBuilder()
                    .withKitchenId(kitchenId)
                    .withAreaServiceId(dataRemind.areaServiceID)
                    .withRemindKitchen(dataRemind)
                    .withCreatedDate(SystemUtils.getCurrentGmtDate())
                    .build(NotificationType.REMIND_KITCHEN)?.let { notifications.add(it) }
            }
            val result = model?.saveNotification(notifications) ?: false

            // Popups appear only if the save reported success. A missing model counts as failure.
            if (result) {
                // If kitchen selected is existed, show popup for each matching kitchen
                model?.getDataMemory()?.kitchenSelected?.run {
                    val kitchenId = this.kitchenID
                    val areaServiceId = this.areaServiceIDWithDefault
                    // The loop runs over every listed ID, so a kitchen ID listed twice shows the
                    // popup twice.
                    for (kitchenID in kitchenList) {
                        if (kitchenId == kitchenID) {
                            // An area matches when the reminder has no area or the all-zero one,
                            // when both areas are equal, or when the selected kitchen has no area
                            // or the all-zero one.
                            if (dataRemind.areaServiceID.isNullOrEmpty()
                                || dataRemind.areaServiceID == "00000000-0000-0000-0000-000000000000"
                                || dataRemind.areaServiceID == areaServiceId
                                || (areaServiceId.isNullOrEmpty()
                                        || areaServiceId == "00000000-0000-0000-0000-000000000000")
                            ) {
                                view?.showRemindKitchenPopup(dataRemind)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get kitchen pairs(kitchenId, areaServiceId) of a returned item.
     * A combo or dish by material without parent takes the pairs of its child order details.
     */
    fun getKitchenPairsForOrder(
        newOrderDetail: OrderDetailBase,
        orderDetailBaseList: List<OrderDetailBase>
    ): Set<Pair<String, String>> {
        val result = mutableSetOf<Pair<String, String>>()
        val type = ProductType.fromInventoryItemType(newOrderDetail.InventoryItemType)
        // A parent-less combo or dish-by-material takes its kitchens from child details whose
        // ParentID starts with its OrderDetailID. Any other item uses its own fields.
        if (newOrderDetail.ParentID.isNullOrEmpty() && (type == ProductType.DISH_BY_MATERIAL || type == ProductType.COMBO)) {
            if (orderDetailBaseList.isNotEmpty()) {
                orderDetailBaseList.forEach { orderDetail ->
                    if (orderDetail.ParentID?.startsWith(newOrderDetail.OrderDetailID) == true) {
                        result += getKitchenPairs(orderDetail)
                    }
                }
            }
        } else {
            result += getKitchenPairs(newOrderDetail)
        }
        // The three fixed pairs are added only when at least one real pair was found, so an item
        // with no kitchen still gives an empty set. Because the result is a set, these pairs never
        // appear twice.
        if (result.isNotEmpty()) {
            // Add default kitchens
            result += Pair("00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000")
            result += Pair("6db0a98a-d34d-4ec8-0000-2215bce00eff", "00000000-0000-0000-0000-000000000000")
            result += Pair("72d03c4c-a0fd-48f2-0000-2d701d3b0afe", "00000000-0000-0000-0000-000000000000")
        }
        return result
    }

    /**
     * Get kitchen id and area service id pairs of an order detail
     */
    private fun getKitchenPairs(item: OrderDetailBase): Set<Pair<String, String>> {
        val result = mutableSetOf<Pair<String, String>>()
        // An empty or null return area becomes the all-zero ID, so every pair from the item's own
        // fields has an area.
        val areaServiceId = if (item.ReturnAreaServiceID.isNullOrEmpty()) {
            "00000000-0000-0000-0000-000000000000"
        } else item.ReturnAreaServiceID.nullToEmpty()
        if (item.PrintKitchenBarID.isNullOrEmpty().not()) {
            result += Pair(item.PrintKitchenBarID.nullToEmpty(), areaServiceId)
        }
        if (item.OtherPrintKitchenBarID.isNullOrEmpty().not()) {
            result += Pair(item.OtherPrintKitchenBarID.nullToEmpty(), areaServiceId)
        }
        // The kitchen list is read from DLOrderDetail only when neither print field gave a
        // kitchen.
        if (result.isEmpty()) {
            val kitchens = DLOrderDetail.getInstance().getKitchenListForReturnItem(item.OrderDetailID)
            if (kitchens.isNullOrEmpty().not()) {
                kitchens?.forEach { wrapper ->
                    var areaService = wrapper.returnAreaServiceID
                    // A row with a return area but no area for its kitchen is changed to the
                    // all-zero ID.
                    areaService = if (!areaService.isNullOrEmpty() && wrapper.areaServiceIDByKitchen.isNullOrEmpty()) {
                        "00000000-0000-0000-0000-000000000000"
                    } else areaService
                    areaService = if (areaService.isNullOrEmpty()) {
                        wrapper.returnAreaServiceID
                    } else areaService
                    result += Pair(
                        wrapper.kitchenID.nullToEmpty(),
                        areaService.orDefault("00000000-0000-0000-0000-000000000000")
                    )
                }
            }
        }
        return result
    }

    /**
     * Null when there is no model or no kitchen is selected.
     */
    override fun getKitchenSelected() = model?.getDataMemory()?.kitchenSelected

    override fun hideTutorial() {
        model?.hideTutorial()
    }

    override fun isDisplayOrderListScreen() = model?.isDisplayOrderListScreen() ?: false

    override fun isDisplayTotalInventoryItemScreen() = model?.isDisplayTotalInventoryItemScreen() ?: false

    override fun isShowTutorial() = model?.isShowTutorial() ?: false

    override fun isShowNotificationPopup(notification: Notification): Boolean {
        // Stays false when no kitchen is selected. Otherwise it uses the same kitchen and area
        // rule as the remind popup: same kitchen, and a notification area that is empty, all-zero
        // or equal to the selected area, or a selected area that is empty or all-zero.
        var isShowPopup = false
        model?.getDataMemory()?.kitchenSelected?.run {
            val kitchenId = this.kitchenID
            val areaServiceId = this.areaServiceIDWithDefault
            if (kitchenId == notification.kitchenID) {
                if (notification.areaServiceID.isNullOrEmpty()
                    || notification.areaServiceID == "00000000-0000-0000-0000-000000000000"
                    || notification.areaServiceID == areaServiceId
                    || (areaServiceId.isNullOrEmpty()
                            || areaServiceId == "00000000-0000-0000-0000-000000000000")
                ) {
                    isShowPopup = true
                }
            }
        }
        return isShowPopup
    }

    override fun isDisplayReturnOrderScreen() = model?.isDisplayReturnOrderScreen() ?: false

    override fun getDataNotSyncCount(result: (Int) -> Unit) {
        launch(Dispatchers.Main) {
            // Gives 0 when there is no model.
            val count = model?.getDataNotSyncCount() ?: 0
            result.invoke(count)
        }
    }

    override suspend fun getDBOptionListByBranchID(branchId: String, callback: (List<DBOption>?) -> Unit) {
        launch(Dispatchers.IO) {
            val dbOptionList = model?.getDBOptionListByBranchID(branchId)
            // A null list from the model becomes an empty list, so the callback never receives
            // null.
            callback.invoke(dbOptionList ?: arrayListOf())
        }
    }

    override fun saveLoginFlag(value: Boolean) {
        model?.saveLoginFlag(value)
        // Only a false flag triggers the logout cleanup, and it runs after the flag is saved.
        if (!value) clearCacheWhenLogout()
    }

    override fun clearCacheWhenLogout() {
        // If the permission reset throws, clearing the cookies is skipped too. The error is logged
        // and not rethrown.
        try {
            // Reset permission manager
            PermissionManager.getInstance().reset()

            // Delete data cookie
            model?.clearCookies()
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    override fun removeActionHistoryOutOfDate() {
        launch(Dispatchers.Main) {
            // The cutoff is the current local time minus four hours, formatted as "yyyy-MM-dd
            // HH:mm:ss" before it is handed to the model.
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.HOUR_OF_DAY, -4)
            val endTime = DateExtensions.formatDate(calendar.time, "yyyy-MM-dd HH:mm:ss")
            model?.removeActionHistoryOutOfDate(endTime)
        }
    }

    /**
     * Delete return item notifications older than the start of the current date range
     */
    override fun removeNotificationOutOfDate() {
        // This runs on the caller's thread, with no coroutine. Only the first element of the
        // range, its start, is used as the cutoff.
        val dateRange = SystemUtils.getBookingTimeRange(Date())
        val minTime = DateExtensions.formatDate(dateRange[0], "yyyy-MM-dd HH:mm:ss")
        model?.deleteNotificationByTypeAndStartTime(NotificationType.RETURN_ITEM.value.toString(), minTime)
    }

    /**
     * Setup show/hide functions by country, offline mode and serve history setting
     */
    override fun setupHideShowFunctionWithTypeRestaurantAndRoleUser() {
        // Any exception is logged, and the checks after the one that threw do not run.
        try {
            if (PermissionManager.getInstance().getLanguage() == Country.GERMANY) {
                view?.hideFunctionReportProcessReturnQuantityItem()
            }
            if (AppController.getInstance().getDataStore().isOfflineMode) {
                view?.hideFunctionChangePassword()
            }
            // Only the SylaLin menu is switched both ways. The other two functions are only hidden
            // here and never shown again.
            if (model?.isUseSylaLinStorage() == true) {
                view?.showFunctionSylaLinMenu()
            } else {
                view?.hideFunctionSylaLinMenu()
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Delete material out of stock references, at most once a day
     */
    override fun deleteInventoryItemMaterialOutOfStockRefIfNecessary() {
        launch(Dispatchers.IO) {
            val storeId = model?.getDataMemory()?.branchSelected?.branchID
            val lastDeleteMaterialOutOfStockRefTime: String? = model?.getLastDeleteMaterialOutOfStockRefTime()
            // The stored value is compared as a plain string with today's "yyyy-MM-dd". Any other
            // stored format counts as not done today, so the cleanup runs again. Without a
            // selected branch, nothing runs and no time is saved.
            if ((lastDeleteMaterialOutOfStockRefTime.isNullOrEmpty()
                        || lastDeleteMaterialOutOfStockRefTime != DateExtensions.formatDate(Date(), "yyyy-MM-dd"))
                && storeId != null
            ) {
                storeId.let {
                    // Get start time of the trading period
                    val endTimeOfPeriodTrading = model?.getStartTime(it)
                    Log.d("KDS-Business", "Trading time: $endTimeOfPeriodTrading")
                    // The name says end time, but the value comes from getStartTime. When it is
                    // empty or null, the query is skipped.
                    if (endTimeOfPeriodTrading.isNullOrEmpty().not()) {
                        val results =
                            model?.getInventoryItemMaterialOutOfStockListForReset(it, endTimeOfPeriodTrading!!)
                        if (!results.isNullOrEmpty()) {
                            // Add edit mode
                            results.forEach { item ->
                                item.editMode = EditMode.DELETE.value
                            }
                            // Each row is marked with the DELETE edit mode first, so the model
                            // receives the rows already flagged for deletion.
                            val resultUpdate = model?.deleteInventoryItemMaterialOutOfStock(results)
                            Log.d("KDS-Business", "deleteInventoryItemMaterialOutOfStockRefIfNecessary: $resultUpdate")
                        }
                    }
                }
                // The time is saved even when no start time or no rows were found, so a day with
                // nothing to delete is not retried.
                model?.saveLastDeleteMaterialOutOfStockRefTime(Date())
            }
        }
    }
}
