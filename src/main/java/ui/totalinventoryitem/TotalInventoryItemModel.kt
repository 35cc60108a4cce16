/*
 * Supplies the kitchen display's per-item detail rows from KitchenOrderDL and reads or saves the
 * booking and order detail items behind them. fetchDetailTotalInventoryItem is the entry point: it
 * reads the logged-in kitchen from the cache, sets a cutoff twelve hours before now, and picks one
 * of three queries from the kitchen's settings. Each query is wrapped in Observable.fromCallable,
 * so no database work happens until a subscriber arrives, on that subscriber's scheduler. The
 * suspend serve methods pass lists straight to DLBooking or KitchenOrderDL and return their
 * Boolean? result.
 */
package ui.totalinventoryitem

import app.api.Country
import app.api.PrintScope
import app.api.ProductType
import app.api.ServiceType
import app.core.AppController
import app.core.PermissionManager
import app.kitchen.data.KitchenOrderDL
import app.setting.SettingManager
import app.util.formatDate
import app.util.minusTwelveHours
import io.reactivex.Observable
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBooking
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.totalinventoryitem.ITotalInventoryItemContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TotalInventoryItemModel : ITotalInventoryItemContract.IModel {
    /**
     * Queries across all kitchens, so no kitchen id is passed; the lookup runs only when the
     * Observable is subscribed.
     */
    fun fetchDetailTotalInventoryAllKitchen(itemId: String?,
                                            sytemDate: String,
                                            allowSortServed: Boolean): Observable<List<TotalInventoryItemDetail>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getInventoryDetailsForKitchenManagerFromDate(
                itemId = itemId,
                toDateString = sytemDate,
                isGetOrderModeWaiting = allowSortServed)
        }
    }

    /**
     * Todo Kitchen xem chi tiết món cần báo chế biến
     */
    fun fetchDetailTotalInventoryBySingleKitchen(itemId: String?,
                                                 kitchenId: String,
                                                 sytemDate: String,
                                                 allowSortServed: Boolean): Observable<List<TotalInventoryItemDetail>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getInventoryDetailsFromDate(
                strInventoryItemID = itemId,
                kitchenID = kitchenId,
                toDateString = sytemDate,
                isGetOrderModeWaiting = allowSortServed)
        }
    }

    /**
     * Todo Kitchen xem chi tiết món từng khu vực
     */
    fun fetchDetailTotalInventoryItemWithArea(itemId: String?,
                                              kitchenId: String,
                                              areaServiceID: String,
                                              sytemDate: String,
                                              allowSortServed: Boolean): Observable<List<TotalInventoryItemDetail>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getInventoryDetailsWithAreaServiceFromDate(
                strInventoryItemID = itemId,
                kitchenID = kitchenId,
                areaServiceID = areaServiceID,
                toDateString = sytemDate,
                isGetOrderModeWaiting = allowSortServed)
        }
    }

    /**
     * Returns null for DISH_BY_MATERIAL items, when no kitchen is cached, or when any step throws;
     * otherwise returns one of three deferred queries.
     */
    override fun fetchDetailTotalInventoryItem(item: TotalInventoryItem?): Observable<List<TotalInventoryItemDetail>>? {
        try {
            getNationalOfBranch()
            // When the cache holds no kitchen, this cast throws, the catch handles it and the
            // method returns null.
            val kitchenSelected = getKitchenSelected() as Kitchen
            val kitchenId = kitchenSelected.kitchenID
            val allowMultiServeDishNew = kitchenSelected.isAllowMutilServeDishNew
            // A null area id falls back to the fixed GUID string, so the area query always gets a
            // non-null id.
            val areaServiceId = if (kitchenSelected.areaServiceID == null) {
                "00000000-0000-0000-0000-000000000000"
            } else {
                kitchenSelected.areaServiceID!!
            }
            val allType = kitchenSelected.kitchenAllType
            val dbOption = AppController.getInstance().dataStore.dbOption
            val restaurantType = dbOption?.restaurantType
            val isFastFoodOrServingBarType = restaurantType == ServiceType.FASTFOOD.type
                || restaurantType == ServiceType.SERVING_BAR.type
            // The cutoff is now minus twelve hours, formatted as yyyy-MM-dd HH:mm:ss and passed as
            // toDateString to whichever query runs.
            val systemDate = Date().minusTwelveHours()

            // A null item still runs a query, with a null item id; only items of type
            // DISH_BY_MATERIAL skip to the null return.
            if (item == null || item.inventoryItemType != ProductType.DISH_BY_MATERIAL.type) {
                // Fast-food and serving-bar restaurants always request waiting-mode rows; other
                // types request them only when hide-paid-orders is off, e.g. a normal restaurant
                // with that setting on passes false.
                val allowSort = isFastFoodOrServingBarType || !SettingManager.getInstance().isHideOrderPaid
                //TODO Sử dụng nhiều khu vực phục vụ cho bếp mới
                if (allowMultiServeDishNew) {
                    // A kitchen that allows multiple serving areas takes this query before the
                    // print-scope check is reached.
                    return fetchDetailTotalInventoryItemWithArea(item?.itemID, kitchenId, areaServiceId,
                        systemDate.formatDate("yyyy-MM-dd HH:mm:ss"), allowSort)
                }
                // Any print scope other than NONE queries all kitchens; NONE limits rows to this
                // kitchen's id.
                return when (allType != PrintScope.NONE) {
                    true -> fetchDetailTotalInventoryAllKitchen(item?.itemID,
                        systemDate.formatDate("yyyy-MM-dd HH:mm:ss"), allowSort)
                    else -> fetchDetailTotalInventoryBySingleKitchen(item?.itemID, kitchenId,
                        systemDate.formatDate("yyyy-MM-dd HH:mm:ss"), allowSort)
                }
            }
        } catch (e: Exception) {
            // After the exception is reported the method returns null, so callers must handle a
            // null Observable.
            SystemUtils.handleException(e)
        }
        return null
    }

    /**
     * Todo lấy thông tin bếp đang đăng nhập
     */
    fun getKitchenSelected(): Kitchen? {
        var kitchenSelected: Kitchen? = null
        // The kitchen is stored as JSON under this cache key; with no entry the method returns
        // null.
        val kitchenSelectedJsonString = MISACache.getDefault().getString("Cache_Sync_Kitchen_Selected")
        if (kitchenSelectedJsonString != null) {
            kitchenSelected = GsonHelper.getInstance()
                .fromJson(kitchenSelectedJsonString, Kitchen::class.java)
        }
        return kitchenSelected
    }

    /**
     * Todo Lấy quốc gia của chi nhánh
     */
    fun getNationalOfBranch(): Country {
        return PermissionManager.getInstance().language
    }

    override fun getBookingDetailByBookingDetailID(bookingDetailID: String?): OrderDetailItem? {
        return KitchenOrderDL.getInstance().getBookingDetailById(bookingDetailID)
    }

    override fun getOrderDetailByOrderDetailID(orderDetailID: String?): OrderDetailItem? {
        return KitchenOrderDL.getInstance().getOrderDetailById(orderDetailID)
    }

    /**
     * Saves booking details through DLBooking and hands its Boolean? back unchanged.
     */
    override suspend fun serveBookingDetailItemList(list: List<OrderDetailItem>): Boolean? {
        return DLBooking.getInstance().saveBookingDetails(list)
    }

    /**
     * Saves order details through KitchenOrderDL and hands its Boolean? back unchanged.
     */
    override suspend fun serveOrderDetailItemList(list: List<OrderDetailItem>): Boolean? {
        return KitchenOrderDL.getInstance().saveOrderDetailItems(list)

    }
}
