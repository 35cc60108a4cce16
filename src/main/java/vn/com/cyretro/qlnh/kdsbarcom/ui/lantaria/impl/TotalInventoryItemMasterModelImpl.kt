/*
 * Serves the inventory total screen's data from two sources: JSON entries in MISACache and queries
 * on KitchenOrderDL. fetchTotalInventoryItemData reads the cached kitchen and the restaurant type,
 * picks one of three queries and wraps it in a deferred Observable, so the database is touched
 * only when a subscriber arrives. The companion functions hold the raw queries and work without a
 * model instance. The detail list functions run their queries directly and return plain lists. A
 * kitchen must be cached before fetchTotalInventoryItemData runs.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.impl

import app.api.PrintScope
import app.api.ServiceType
import app.api.Country
import app.core.AppController
import app.core.PermissionManager
import app.kitchen.data.KitchenOrderDL
import app.setting.SettingManager
import app.util.formatDate
import app.util.minusTwelveHours

import com.google.gson.reflect.TypeToken

import io.reactivex.Observable

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.ITotalInventoryItemMasterContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

/**
 * Reads the selected kitchen and branch as JSON from MISACache and queries KitchenOrderDL for
 * totals from the last twelve hours.
 */
class TotalInventoryItemMasterModelImpl : ITotalInventoryItemMasterContract.IModel {
    /**
     * fromCallable defers the query until subscription, so it runs on the subscriber's scheduler
     * and not when the Observable is built.
     */
    private fun observeItemsByKitchen(
        kitchenId: String,
        time: String,
        isAllowServe: Boolean
    ): Observable<List<TotalInventoryItem>> {
        // A null list from getTotalInventory also ends this Observable with an error instead of
        // emitting an item.
        return Observable.fromCallable {
            fetchTotalInventoryItemsByKitchen(kitchenId, time, isAllowServe)
        }
    }

    /**
     * Used for all-type kitchens. The query receives only the start time and the serve flag, with
     * no kitchen or area ID.
     */
    private fun observeItemsByDate(
        date: String,
        isAllowServe: Boolean
    ): Observable<List<TotalInventoryItem>> {
        return Observable.fromCallable {
            fetchTotalInventoryItemsByDate(date, isAllowServe)
        }
    }

    /**
     * fetchPositiveItemsByArea may return null. RxJava 2 fromCallable then signals an error
     * instead of emitting an item.
     */
    private fun observeItemsByArea(
        kitchenId: String,
        areaServiceId: String,
        time: String,
        isAllowServe: Boolean
    ): Observable<List<TotalInventoryItem>> {
        return Observable.fromCallable {
            fetchPositiveItemsByArea(kitchenId, time, areaServiceId, isAllowServe)
        }
    }

    /**
     * All three branches return an Observable, so this implementation never returns null even
     * though the interface allows it.
     */
    override fun fetchTotalInventoryItemData(): Observable<List<TotalInventoryItem>>? {
        // The cast throws when no kitchen is cached, so a kitchen must be selected before this
        // call.
        val kitchenSelected = getKitchenSelected() as Kitchen
        val kitchenId = kitchenSelected.kitchenID
        var areaId = kitchenSelected.areaServiceID
        // A null area ID is replaced by a fixed placeholder, so the area query always receives a
        // non-null string.
        if (areaId == null) {
            areaId = "00000000-0000-0000-0000-000000000000"
        }
        // Despite its name, restaurantType holds the kitchen's isAllowMutilServeDishNew flag, and
        // that flag selects the area query below.
        val restaurantType = kitchenSelected.isAllowMutilServeDishNew
        val kitchenAllType = kitchenSelected.kitchenAllType
        // dbOption may be null. serviceType is then null and matches neither type, so
        // isTypeServeBar is false and isAllowServe falls back to the hide-paid setting.
        val serviceType = AppController.getInstance2().dataStore.dbOption?.restaurantType
        val isTypeServeBar =
            serviceType == ServiceType.FASTFOOD.type || serviceType == ServiceType.SERVING_BAR.type
        // Start of the query window, twelve hours before now, formatted as "yyyy-MM-dd HH:mm:ss".
        // A call at 20:00 gives 08:00 the same day.
        val twelveHourAgo = Date().minusTwelveHours().formatDate("yyyy-MM-dd HH:mm:ss")
        // Served items are included for fast-food or serving-bar restaurants, and for any
        // restaurant when paid orders are not hidden.
        val isAllowServe =
            isTypeServeBar || !SettingManager.getInstance().isHideOrderPaid()
        // Precedence: multi-serve kitchens query by area first. All-type kitchens query by time
        // only, with no kitchen filter. Every other kitchen queries by its own ID.
        return if (restaurantType == true) {
            // Only this branch reads areaId, either the kitchen's own area or the placeholder.
            observeItemsByArea(kitchenId, areaId, twelveHourAgo, isAllowServe)
        } else if (kitchenAllType != PrintScope.NONE) {
            observeItemsByDate(twelveHourAgo, isAllowServe)
        } else {
            observeItemsByKitchen(kitchenId, twelveHourAgo, isAllowServe)
        }
    }

    /**
     * Reads the kitchen from the cache again on every call, so a new selection is seen without
     * rebuilding the model.
     */
    override fun getKitchenSelected(): Kitchen? {
        // Returns null when nothing is cached under this key.
        val jsonKitchen = MISACache.getDefault().getString("Cache_Sync_Kitchen_Selected")
        var kitchen: Kitchen? = null
        if (jsonKitchen != null) {
            kitchen = GsonHelper.getInstance().fromJson(jsonKitchen, Kitchen::class.java)
        }
        return kitchen
    }

    override fun getChildInventoryMaterialList(
        itemID: String?,
        kitchen: Kitchen
    ): List<TotalInventoryItemDetail>? {
        val isMultiDish = kitchen.isAllowMutilServeDishNew
        val kitchenAllType = kitchen.kitchenAllType
        val isAllType = kitchenAllType != PrintScope.NONE

        var areaID = kitchen.areaServiceID
        if (areaID == null) {
            areaID = "00000000-0000-0000-0000-000000000000"
        }
        // Multi-serve kitchens add the area ID to the detail query, with a missing ID replaced by
        // the same placeholder as in fetchTotalInventoryItemData. Every other kitchen queries by
        // item and kitchen ID only.
        return if (isMultiDish) {
            KitchenOrderDL.getInstance().getChildInventoryMaterialDetailsWithAreaService(
                itemID,
                kitchen.kitchenID,
                areaID
            )
        } else if (isAllType) {
            KitchenOrderDL.getInstance().getChildInventoryMaterialDetails(itemID, kitchen.kitchenID)
        } else {
            KitchenOrderDL.getInstance().getChildInventoryMaterialDetails(itemID, kitchen.kitchenID)
        }
    }

    /**
     * Takes the Country from PermissionManager's language, not from the cached branch.
     */
    override fun getNationalOfBranch(): Country {
        return PermissionManager.getInstance().getLanguage()
    }

    override fun getParentInventoryMaterialList(totalInventoryItem: TotalInventoryItem): List<TotalInventoryItemDetail>? {
        val national = getNationalOfBranch()
        // Uses the same twelve-hour window and format as fetchTotalInventoryItemData, recomputed
        // from the current time on every call.
        val twelveHourAgo = Date().minusTwelveHours().formatDate("yyyy-MM-dd HH:mm:ss")
        val serviceType = AppController.getInstance2().dataStore.dbOption?.restaurantType
        val isTypeServeBar =
            serviceType == ServiceType.FASTFOOD.type || serviceType == ServiceType.SERVING_BAR.type
        // Details are looked up by item ID and start time only; no kitchen or area narrows this
        // query.
        return if (isTypeServeBar) {
            KitchenOrderDL.getInstance().getInventoryMaterialDetailsFromDate(
                totalInventoryItem.itemID,
                twelveHourAgo
            )
        } else {
            KitchenOrderDL.getInstance().getInventoryMaterialDetailsFromDate(
                totalInventoryItem.itemID,
                twelveHourAgo
            )
        }
    }

    override fun getKitchenList(): List<Kitchen>? {
        // Two cache entries combine here. The selected branch supplies the branch ID, and a JSON
        // map from branch ID to kitchen list supplies the kitchens.
        val jsonBranch = MISACache.getDefault().getString("Cache_Sync_Branch_Selected")
        val branch = if (jsonBranch != null) {
            GsonHelper.getInstance().fromJson(jsonBranch, Branch::class.java)
        } else {
            null
        }
        // The TypeToken keeps the generic map type, which Gson would otherwise lose to erasure.
        val typeToken = object : TypeToken<Map<String, List<Kitchen>>>() {}.type
        val map =
            GsonHelper.getInstance().fromJson<Map<String, List<Kitchen>>>(
                MISACache.getDefault().getString("Cache_Sync_Branch_Map_Kitchen"), typeToken
            )
        // Returns null when either cache entry is missing or when the branch has no kitchen list.
        return map?.get(branch?.branchID)
    }

    /**
     * Raw KitchenOrderDL queries that can be called without a model instance. Each may return
     * null, and the observe wrappers turn a null into an Observable error.
     */
    companion object {
        fun fetchTotalInventoryItemsByKitchen(
            kitchenId: String,
            time: String,
            isAllowServe: Boolean
        ): List<TotalInventoryItem>? {
            return KitchenOrderDL.getInstance().getTotalInventory(kitchenId, time, isAllowServe)
        }

        /**
         * For example, totals of 2, 0 and -1 keep only the first item.
         */
        fun fetchPositiveItemsByArea(
            kitchenId: String,
            time: String,
            areaServiceID: String,
            isAllowServe: Boolean
        ): List<TotalInventoryItem>? {
            // Only this area query drops items whose total is zero or below.
            return KitchenOrderDL.getInstance().getTotalInventoryByAreaService(
                kitchenId,
                time,
                areaServiceID,
                isAllowServe
            )?.filter { it.total > 0 }
        }

        /**
         * Runs the kitchen-manager query with only the start time and the serve flag; no kitchen
         * ID is passed.
         */
        fun fetchTotalInventoryItemsByDate(
            time: String,
            isAllowServe: Boolean
        ): List<TotalInventoryItem>? {
            return KitchenOrderDL.getInstance().getTotalInventoryForKitchenManager(
                time,
                isAllowServe
            )
        }
    }

}
