/*
 * Builds the kitchen display's total-inventory list, then filters, sorts and compares it for the
 * view. loadData fetches items on an io thread with RxJava and continues in a coroutine. For a
 * single kitchen it expands dish-by-material items into their materials and recalculates totals.
 * For a managing kitchen it groups items per kitchen in parallel, puts a header row in front of
 * each group and joins the groups. filterListOriginal narrows the current list by name, and
 * compareDifferent flags new rows and rings the view. The model supplies the selected kitchen, the
 * kitchen list and the parent and child material details throughout.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.impl

import android.text.TextUtils
import android.util.Log
import app.ui.base.BasePresenter
import com.google.gson.reflect.TypeToken
import app.api.BookingDetailStatus
import app.api.PrintDestination
import app.api.PrintScope
import app.api.ProductType
import app.api.SendState
import app.util.nullToEmpty
import app.util.removeDiacritics
import app.config.OrderDetailSorter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.builder.CompareToBuilder
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemByKitchenWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.priority
import vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.ITotalInventoryItemMasterContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * launch and async are called with no receiver, so the coroutines started here run in the scope
 * the presenter itself provides through BasePresenter.
 */
class TotalInventoryItemMasterPresenterImpl(
    model: ITotalInventoryItemMasterContract.IModel?
) : BasePresenter<ITotalInventoryItemMasterContract.IView, ITotalInventoryItemMasterContract.IModel>(model),
    ITotalInventoryItemMasterContract.IPresenter {
    /**
     * clear() disposes what it holds but leaves the container usable, so later loadData calls can
     * keep adding to the same instance.
     */
    private var disposables3 = CompositeDisposable()
    /**
     * Stops a pending fetch so its result is never delivered; a coroutine already launched from an
     * earlier result is not tracked here and keeps running.
     */
    override fun clearDisposable() {
        disposables3.clear()
    }

    /**
     * status picks the sort mode for each kitchen's grouped list on the manager path; the
     * single-kitchen path never reads it.
     */
    override fun loadData(
        status: Int,
        result: (List<TotalInventoryItem>) -> Unit,
        error: (errorMessage: String) -> Unit
    ) {

        // Without a model nothing is fetched and neither callback is called.
        val observableTotalInventory = model?.fetchTotalInventoryItemData() ?: return
        // Drops the previous fetch so an older result cannot arrive after a newer one.
        disposables3.clear()
        // The fetch runs on the io pool, and both the success and error callbacks are moved to the
        // main thread.
        disposables3.add(observableTotalInventory
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { inventoryItemList ->
                    Log.e("KDS_LOADING...", "ItemMaster_subscribe")

                    // The heavy grouping switches to Dispatchers.Default inside the helpers, so
                    // this coroutine stays on Main only to read the kitchen, await, and call
                    // result.
                    launch(Dispatchers.Main) {
                        // With no selected kitchen the result callback is never called.
                        val currentKitchen = model?.getKitchenSelected() ?: return@launch
                        // A kitchen whose kitchenAllType is NONE groups only its own items; any
                        // other scope fans out one grouping per kitchen and concatenates them.
                        if (!(currentKitchen.kitchenAllType != PrintScope.NONE)) {
                            // Dish-by-material items are expanded with the children of every
                            // parent material, and those with no children are dropped; other items
                            // pass through unchanged.
                            val combinedItems = groupItemsSuspend(currentKitchen, inventoryItemList)
                            result(combinedItems)
                        } else {
                            Log.d("===========", "groupForKitchenManagerV2: launch")
                            // currentKitchen is passed on as kitchenManager, and each listed
                            // kitchen becomes the kitchenRequest of its own grouping.
                            val deferredList = groupForKitchenManager(currentKitchen, inventoryItemList, status)
                            // Awaiting in list order means a failure in any kitchen's grouping is
                            // rethrown here, and result is then not called.
                            val latestOuputItems = deferredList.map {
                                Log.d("===========", "groupForKitchenManagerV2: await mapInventoryItemByKitchen")
                                it.await()
                            }
                            // mergeKitchenResults returns another Deferred, so joining the lists
                            // also runs on Dispatchers.Default before result is called on Main.
                            val merged = mergeKitchenResults(latestOuputItems.toList())
                            result(merged.await())
                        }
                    }
                },
                { errorMessage ->
                    view?.let {
                        // Errors are reported only while a view is attached; a missing message
                        // becomes an empty string.
                        error(errorMessage.message ?: "")
                    }
                }
            ))
    }

    /**
     * Joins the kitchen lists in order, e.g. [H1, a, b] and [H2, c] give [H1, a, b, H2, c]; it
     * returns at once and the joining runs asynchronously.
     */
    private fun mergeKitchenResults(resultWrapper: List<TotalInventoryItemByKitchenWrapper>): Deferred<List<TotalInventoryItem>> {
        return async(Dispatchers.Default) {
            val allResult = arrayListOf<TotalInventoryItem>()
            resultWrapper.forEach { singleResult ->
                Log.d("===========", "groupForKitchenManagerV2: addAll output")
                // A null list from a kitchen is treated as empty.
                val itemList = singleResult.eachKitchenTotalInventoryItem ?: arrayListOf()
                if (itemList.isNotEmpty()) {
                    allResult.addAll(itemList)
                }
            }
            allResult
        }
    }

    private suspend fun groupItemsSuspend(
        currentKitchen: Kitchen,
        totalInventoryItemList: List<TotalInventoryItem>
    ): List<TotalInventoryItem> {
        // withContext suspends the calling coroutine in loadData until the work on Default
        // finishes, without blocking the main thread; no header rows are added and no sort is
        // applied here.
        return withContext(Dispatchers.Default) {
            val groupedList =
                GroupItemBusiness.recalculateMaterialTotals(flattenDishByMaterial(totalInventoryItemList, currentKitchen))
            groupedList
        }
    }

    /**
     * Reduces the shared item list to the items kitchenRequest prints, groups and sorts them, and
     * puts a header in front; kitchenManager only decides whether kitchenRequest is handled at
     * all.
     */
    private suspend fun mapInventoryItemByKitchen(
        kitchenManager: Kitchen,
        kitchenRequest: Kitchen,
        inventoryItemList: List<TotalInventoryItem>,
        status: Int
    ): TotalInventoryItemByKitchenWrapper {

        // Gson round-trip gives this call its own item objects, because each kitchen runs in
        // parallel and sets displayKitchenID and materialChildList on the items it keeps.
        val itemListClone: List<TotalInventoryItem> =
            GsonHelper.getInstance().toJson(inventoryItemList, List::class.java)
                .let { json ->
                    GsonHelper.getInstance()
                        .fromJson<List<TotalInventoryItem>>(json, object : TypeToken<List<TotalInventoryItem>>() {}.type)
                }

        // Collects this kitchen's items before grouping; grouped aliases this list until it is
        // replaced by the grouped result.
        val filteredList = arrayListOf<TotalInventoryItem>()
        var grouped: MutableList<TotalInventoryItem> = filteredList

        // && binds tighter than ||, so a kitchen whose type is PrintDestination.ALL always passes;
        // this mirrors the kitchen filter in groupForKitchenManager.
        if (kitchenManager.kitchenAllType.type == kitchenRequest.kitchenType &&
            kitchenRequest.kitchenAllType.type != PrintScope.ALL_KITCHEN.type && kitchenRequest.kitchenAllType.type != PrintScope.ALL_BAR.type
            || (kitchenRequest.kitchenType == PrintDestination.ALL.type)
        ) {
            itemListClone.forEach { item ->
                if (item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                    // A dish-by-material item is kept only when the parent matching its
                    // refDetailID has children for this kitchen; such items do not get
                    // displayKitchenID.
                    val canBeAdded = attachFirstMaterialChildren(item, kitchenRequest)
                    if (canBeAdded) filteredList.add(item)
                } else {
                    // The null receiver is unused; the block only computes whether the item has no
                    // print kitchen or bar targets, in which case it is matched by its own
                    // kitchenID.
                    val isGeneralItem = null.let {
                        item.printKitchenBarID.isNullOrEmpty() && item.otherPrintKitchenBarID.isNullOrEmpty()
                    }

                    // For example, an item with printKitchenBarID K1 matches kitchen K1 even when
                    // its kitchenID is K2; kitchenID alone decides only when both print targets
                    // are empty.
                    if (TextUtils.equals(item.printKitchenBarID, kitchenRequest.kitchenID) ||
                        TextUtils.equals(item.otherPrintKitchenBarID, kitchenRequest.kitchenID) ||
                        (TextUtils.equals(item.kitchenID, kitchenRequest.kitchenID) && isGeneralItem)
                    ) {
                        item.displayKitchenID = kitchenRequest.kitchenID
                        filteredList.add(item)
                    }
                }
            }

            // The header is inserted only after this call, so grouping never sees a header row.
            grouped = filteredList.let { GroupItemBusiness.groupTotalInventoryItemForKitchenManager(it) }
            // sortWith is stable, so items that compare equal keep the order the grouping
            // produced.
            grouped.sortWith { o1, o2 -> compareItemsByMode(status, o1, o2) }

            // Runs after sorting so the header stays at index 0; an empty list gets no header.
            insertKitchenHeader(grouped, kitchenRequest)
        }
        // A kitchen that fails the match returns an empty list, which mergeKitchenResults skips.
        return TotalInventoryItemByKitchenWrapper(eachKitchenTotalInventoryItem = grouped)
    }

    /**
     * Keeps every other item and each dish-by-material item that gets material children, in input
     * order; unlike the manager path, it changes the input items' materialChildList in place
     * rather than working on copies.
     */
    fun flattenDishByMaterial(
        inputList: List<TotalInventoryItem>,
        kitchen: Kitchen
    ): MutableList<TotalInventoryItem> {
        val flatList = arrayListOf<TotalInventoryItem>()
        inputList.forEach { item ->
            if (item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                val canBeAdded = attachAllMaterialChildren(item, kitchen)
                if (canBeAdded) flatList.add(item)
            } else {
                flatList.add(item)
            }
        }
        return flatList
    }

    /**
     * Only the parent whose detailID equals item.refDetailID is used, and the search stops at the
     * first match even when it has no children; false drops the dish.
     */
    private fun attachFirstMaterialChildren(
        item: TotalInventoryItem,
        kitchenRequest: Kitchen
    ): Boolean {
        // Ends up as [parent, children...] for the one matching parent, or stays empty.
        val firstDepthItemList = arrayListOf<TotalInventoryItemDetail>()
        // toMutableList makes a new list, so the in-place sort below does not reorder the model's
        // list.
        val parents = model?.getParentInventoryMaterialList(item)?.toMutableList()
        var secondDepthItemList: List<TotalInventoryItemDetail>?
        if (parents.isNullOrEmpty()) {
            return false
        } else {
            // Sorting first fixes the order of parents, and so of children, in materialChildList.
            OrderDetailSorter.sortInventoryDetails(parents)
            for (parent in parents) {
                // For example, with sorted parents P1 and P2 and refDetailID P2, only P2's
                // children are attached.
                if (TextUtils.equals(parent.detailID, item.refDetailID)) {
                    // Children are fetched per kitchen, so the same dish can carry different
                    // materials in each kitchen's copy.
                    secondDepthItemList =
                        model?.getChildInventoryMaterialList(parent.detailID, kitchenRequest)
                    val childMaterials = secondDepthItemList
                    if (!childMaterials.isNullOrEmpty()) {
                        firstDepthItemList.add(parent)
                        firstDepthItemList.addAll(childMaterials)
                    }
                    break
                }
            }
            if (firstDepthItemList.isNotEmpty()) {
                // materialChildList is assigned only on success; a dropped item keeps whatever
                // list it had before.
                item.materialChildList = firstDepthItemList
                return true
            }
            return false
        }
    }

    /**
     * Every sorted parent that has children is appended followed by its children, e.g. parents A
     * (a1, a2) and B (none) give [A, a1, a2]; no children at all returns false.
     */
    private fun attachAllMaterialChildren(
        item: TotalInventoryItem,
        kitchenRequest: Kitchen
    ): Boolean {
        val mergedList = arrayListOf<TotalInventoryItemDetail>()
        // Copied for the same reason as in attachFirstMaterialChildren; unlike that method,
        // refDetailID is ignored and every parent is tried.
        val parents = model?.getParentInventoryMaterialList(item)?.toMutableList()
        if (parents.isNullOrEmpty()) {
            return false
        } else {
            OrderDetailSorter.sortInventoryDetails(parents)
            parents.forEach { parent ->
                val children =
                    model?.getChildInventoryMaterialList(parent.detailID, kitchenRequest)
                if (children.isNullOrEmpty()) {
                    // Skips only this parent; forEach continues with the next one.
                    return@forEach
                } else {
                    mergedList.add(parent)
                    mergedList.addAll(children)
                }
            }
            if (mergedList.isNotEmpty()) {
                item.materialChildList = mergedList
                return true
            }
            return false
        }
    }

    /**
     * A null currentList returns without calling either callback, and both callbacks are skipped
     * while no view is attached.
     */
    override fun filterListOriginal(
        currentList: List<TotalInventoryItem>?,
        filter: String,
        status: Int,
        result: (filteredList: List<TotalInventoryItem>) -> Unit,
        error: (errorMessage: String) -> Unit
    ){
        // A null model or selected kitchen compares unequal to NONE, so it takes the manager
        // branch, as isKitchenManager does.
        val isManager = model?.getKitchenSelected()?.kitchenAllType != PrintScope.NONE
        if (!isManager) {
            // Filter subscriptions go to disposables, not disposables3, so clearDisposable does
            // not cancel them.
            disposables.add(currentList?.run {
                // The name and the filter are both lower-cased with diacritics removed; rows with
                // an empty name are always kept.
                Observable.fromIterable(currentList)
                    .subscribeOn(Schedulers.io())
                    .filter { item ->
                        (item.itemNameShowing?.toLowerCase()
                            ?.removeDiacritics()?.contains(
                                filter.toLowerCase()
                                    .removeDiacritics().nullToEmpty()
                            )
                            ?: false)
                                || item.itemNameShowing.isNullOrEmpty()
                    }.toSortedList { item1, item2 ->
                        compareItemsByMode(status, item1, item2)

                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { filterList ->
                            view?.let {
                                result(filterList)
                            }
                        }, { throwable ->
                            view?.let {
                                error(throwable.message ?: "")
                            }
                        })
            } ?: return)
        } else {
            // Manager lists keep header rows (detailGroupByKitchen set) and are not re-sorted, so
            // each kitchen header stays above its own items.
            disposables.add(currentList?.run {
                // An empty filter keeps every row, because every name contains the empty string.
                Observable.fromIterable(currentList)
                    .subscribeOn(Schedulers.io())
                    .filter { item ->
                        (item.itemNameShowing?.toLowerCase()
                            ?.removeDiacritics()?.contains(
                                filter.toLowerCase()
                                    .removeDiacritics().nullToEmpty()
                            )
                            ?: false)
                                || item.itemNameShowing.isNullOrEmpty() || item.detailGroupByKitchen != null
                    }.toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { filterList ->
                            view?.let {
                                result(filterList)
                            }
                        }, { throwable ->
                            view?.let {
                                error(throwable.message ?: "")
                            }
                        })
            } ?: return)
        }
    }

    override fun isKitchenManager(): Boolean {
        val currentKitchen = model?.getKitchenSelected()?.kitchenAllType
        // Only a selected kitchen whose kitchenAllType is exactly NONE gives false.
        if (currentKitchen != PrintScope.NONE) {
            return true
        } else
            return false
    }


    /**
     * Picks the kitchens whose kitchenType equals kitchenRequest's kitchenAllType type, leaving
     * out kitchens scoped ALL_KITCHEN or ALL_BAR, plus every kitchen whose type is
     * PrintDestination.ALL; with no model or kitchen list it returns no Deferreds and loadData
     * delivers an empty list.
     */
    private fun groupForKitchenManager(
        kitchenRequest: Kitchen,
        inventoryItemList: List<TotalInventoryItem>,
        status: Int
    ): List<Deferred<TotalInventoryItemByKitchenWrapper>> {
        val kitchenList =
            model?.getKitchenList()?.filter { item ->
                (kitchenRequest.kitchenAllType.type == item.kitchenType
                        && item.kitchenAllType.type != PrintScope.ALL_KITCHEN.type
                        && item.kitchenAllType.type != PrintScope.ALL_BAR.type)
                        || (item.kitchenType == PrintDestination.ALL.type)
            } ?: arrayListOf()
        // Each kitchen's grouping starts at once on Dispatchers.Default; loadData awaits them in
        // list order, so output keeps kitchenList order.
        val latestKitchenList = List(kitchenList.size) {
            Log.d("===========", "groupForKitchenManagerV2: async ${kitchenList[it].kitchenName}")
            async(Dispatchers.Default) {
                Log.d("===========", "groupForKitchenManagerV2: async mapInventoryItemByKitchen")
                // All kitchens receive the same inventoryItemList, which is why
                // mapInventoryItemByKitchen clones it before changing items.
                mapInventoryItemByKitchen(
                    kitchenRequest,
                    kitchenList[it],
                    inventoryItemList,
                    status
                )
            }
        }
        return latestKitchenList
    }

    private fun countItems(list: List<TotalInventoryItem>) : Int {
        // Only rows sent to or processing in the kitchen count, e.g. a sent stand-alone dish
        // counts 1 and a sent combo row without parentID counts 0.
        val allowProcessing =
            list.filter { data ->
                (data.orderDetailStatus == SendState.SENT.type
                        || data.orderDetailStatus == SendState.PROCESSING.type
                        || data.bookingDetailStatus == SendState.SENT.type
                        || data.bookingDetailStatus == BookingDetailStatus.PROCESSING.type)
            }
        val remainItem =
            allowProcessing.filter { filteredData ->
                // Counts combo rows that have a parent ID and stand-alone non-combo rows
                (filteredData.inventoryItemType == ProductType.COMBO.type && !filteredData.parentID.isNullOrEmpty())
                        || (filteredData.inventoryItemType != ProductType.COMBO.type && filteredData.parentID.isNullOrEmpty())
            }
        return remainItem.size
    }

    private fun insertKitchenHeader(grouped: MutableList<TotalInventoryItem>?, kitchenRequest: Kitchen) {
        if (grouped.isNullOrEmpty()) return

        // itemCount is taken before the header is inserted, so the header row is never counted.
        val kitchenInfo = TotalInventoryItem().apply {
            // The header takes the name of the requested kitchen, not the managing one.
            detailGroupByKitchen = DetailGroupByKitchen().apply {
                kitchenName = kitchenRequest.kitchenName
                // For example, [sent dish, sent combo row with parentID, unsent dish] gives
                // itemCount 2.
                itemCount = countItems(grouped)
            }
        }

        // add at index 0 shifts every row down one place, e.g. [a, b] becomes [header, a, b].
        grouped.add(0, kitchenInfo)
    }

    /**
     * Status 1 sorts by name, 2 by send date, anything else by priority; CompareToBuilder orders
     * null before non-null.
     */
    private fun compareItemsByMode(
        status: Int,
        item1: TotalInventoryItem,
        item2: TotalInventoryItem
    ): Int = when (status) {
        1 -> CompareToBuilder().append(item1.itemNameShowing, item2.itemNameShowing).toComparison()
        2 -> CompareToBuilder().append(item1.sendKitchenBarDate, item2.sendKitchenBarDate)
            .toComparison()

        else -> CompareToBuilder().append(item1.priority, item2.priority).toComparison()
    }

    /**
     * Rows are matched with equals, so what counts as new depends on TotalInventoryItem's
     * equality; isNew and isRinged are set on the newList objects themselves.
     */
    override fun compareDifferent(
        oldList: List<TotalInventoryItem>,
        newList: List<TotalInventoryItem>,
        countDiff: Boolean
    ): MutableList<TotalInventoryItem>? {
        // With no old list every new row is returned as is; the ring plays only if rows arrived
        // and countDiff is set.
        if (oldList.isEmpty()) {
            if (newList.isNotEmpty() && countDiff) {
                view?.playRing()
            }
            // Returns a new list holding the same item objects; the caller's newList is not
            // changed.
            return newList.toMutableList()
        }
        if (oldList.isNotEmpty()) {
            var hasDiff = false
            newList.forEach { new ->
                val hasExisted = oldList.any { old -> old == new }
                // A row equal to no old row is marked new even when countDiff is false; only the
                // ring depends on countDiff.
                if (!hasExisted) {
                    new.isNew = true
                    if (countDiff) {
                        // Only the first old row with the same itemID is checked, and the
                        // comparison is case-sensitive.
                        val sameItem = oldList.firstOrNull { old ->
                            old.itemID.equals(new.itemID, ignoreCase = false)
                        }
                        // Stays false only when the old row with the same itemID was already new
                        // and has the same total, so an unchanged new row does not ring twice.
                        val changedQuantity = !(sameItem != null && sameItem.isNew && (sameItem.total == new.total))
                        // For an old row already marked new with total 2, a new row with total 2
                        // does not ring and one with total 3 does; with no old row of that itemID
                        // it always rings.
                        if (changedQuantity) {
                            new.isRinged = true
                            hasDiff = true
                        }
                    }
                }
            }
            // Rings once per call, however many rows changed.
            if (hasDiff) {
                view?.playRing()
                return newList.toMutableList()
            }

        }
        // newList is returned in every case; only the ring and the isNew and isRinged flags
        // differ.
        return newList.toMutableList()
    }
}
