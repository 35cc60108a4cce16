/*
 * Groups the view, presenter and model contracts of the main package, each extending its base MVP
 * interface. The view only receives data to show and menu entries to show or hide, and returns
 * nothing. The presenter hands results back through lambdas or plain return values. The model
 * exposes several of the matching reads as suspend functions, so those calls need a coroutine.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.main

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.DataRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStockReference
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo

interface IMainContract {
    /**
     * None of these methods return a value, so the view cannot report whether a popup or menu
     * change took effect.
     */
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun showRemindKitchenPopup(data: DataRemindKitchen)
        fun showReturnItemPopup(data: DataReturnItemNotification)

        /**
         * Only the SylaLin menu has both a show and a hide method; the other functions can only be
         * hidden through this contract.
         */
        fun showFunctionSylaLinMenu()
        fun hideFunctionSylaLinMenu()
        fun hideFunctionReportProcessReturnQuantityItem()
        fun hideFunctionChangePassword()
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * This is both suspend and callback-based, so it must run inside a coroutine. The
         * callback's list is nullable even though the model's version returns a non-null list, so
         * callers must handle null.
         */
        suspend fun getDBOptionListByBranchID(branchID: String, callback: (List<DBOption>?) -> Unit)

        /**
         * Has the same shape as the model method of the same name; onFailed gets an integer code
         * and a non-null message.
         */
        fun callValidateSyncData(
            onSucceeded: () -> Unit,
            onFailed: (first: Int, message: String) -> Unit
        )

        fun removeNotificationOutOfDate()
        /**
         * Takes no date, whereas the model's removeActionHistoryOutOfDate needs a date stamp
         * string.
         */
        fun removeActionHistoryOutOfDate()
        fun deleteInventoryItemMaterialOutOfStockRefIfNecessary()

        /**
         * Callback form of the model's suspend getNotificationReceivedCount; getDataNotSyncCount
         * below follows the same pattern.
         */
        fun getNotificationReceivedCount(callback: (count: Int) -> Unit)
        fun createDataRemindKitchenNotification(data: DataRemindKitchen)

        fun isDisplayOrderListScreen(): Boolean
        fun isDisplayReturnOrderScreen(): Boolean
        fun isDisplayTotalInventoryItemScreen(): Boolean
        fun setupHideShowFunctionWithTypeRestaurantAndRoleUser()
        fun performUserRoleChanged(
            onSucceeded: () -> Unit
        )

        fun isShowTutorial(): Boolean

        fun hideTutorial()
        fun getDataNotSyncCount(callback: (count: Int) -> Unit)
        fun getKitchenSelected(): Kitchen?
        fun clearCacheWhenLogout()
        /**
         * The map may be null, while the out-of-stock list must be given but may be empty.
         */
        fun saveReturnItemNotification(
            data: Map<String, List<OrderDetailBase>>?,
            itemMaterialOutOfStockList: List<OrderDetailBase>
        )

        fun saveLoginFlag(isReLogin: Boolean)

        fun isShowNotificationPopup(notification: Notification): Boolean
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        suspend fun getDBOptionListByBranchID(branchID: String): List<DBOption>

        fun callValidateSyncData(
            onSucceeded: () -> Unit,
            onFailed: (first: Int, message: String) -> Unit
        )

        fun getUserInfo(): UserInfo?
        suspend fun getNotificationReceivedCount(): Int
        suspend fun saveNotification(notification: List<Notification>): Boolean

        fun isDisplayOrderListScreen(): Boolean

        fun isDisplayReturnOrderScreen(): Boolean

        fun isDisplayTotalInventoryItemScreen(): Boolean

        fun isShowTutorial(): Boolean

        fun hideTutorial()
        suspend fun getDataNotSyncCount(): Int
        fun getDataMemory(): DataMemoryStore
        fun isUseSylaLinStorage(): Boolean
        fun clearCookies()
        suspend fun removeActionHistoryOutOfDate(dateStamp: String)
        /**
         * The last delete time is read back as a String but saved as a Date, so the two sides use
         * different representations.
         */
        fun getLastDeleteMaterialOutOfStockRefTime(): String
        fun saveLastDeleteMaterialOutOfStockRefTime(date: Date)
        /**
         * May return null as well as an empty list, so callers must handle both cases before
         * passing the result to deleteInventoryItemMaterialOutOfStock.
         */
        suspend fun getInventoryItemMaterialOutOfStockListForReset(branchID: String, date: String): List<InventoryItemMaterialOutOfStockReference>?
        suspend fun deleteInventoryItemMaterialOutOfStock(itemMaterialOutOfStockReferences: List<InventoryItemMaterialOutOfStockReference>): Boolean
        /**
         * Not a suspend function, unlike getStartTime, so it completes on the caller's thread and
         * returns its Boolean directly.
         */
        fun deleteNotificationByTypeAndStartTime(type: String, startTime: String): Boolean
        suspend fun getStartTime(type: String): String
        fun saveLoginFlag(isReLogin: Boolean)
    }
}
