/*
 * Presenter for the out-of-stock dish screen. Each public call takes a model stream, runs it on
 * the io scheduler, delivers on the main thread and reports through the caller's lambda. Every
 * subscription goes into the base class's disposables. The load methods can narrow the list to the
 * selected kitchen through filterByKitchen. A save builds an InventoryItemOutOfStock from the
 * model's dataMemory (user, kitchen, branch) before handing it to the model.
 */
package welrozo.presenter

import android.annotation.SuppressLint

import app.api.EditMode
import app.api.PrintDestination
import app.api.PrintScope
import app.ui.base.BasePresenter
import app.util.ListUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.IOutOfStockDishContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.impl.OutOfStockDishModelImpl
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OutOfStockDishPresenter(mModel: OutOfStockDishModelImpl?) : BasePresenter<IOutOfStockDishContract.IView, IOutOfStockDishContract.IModel>(mModel), IOutOfStockDishContract.IPresenter {

	override fun deleteInventoryItemOutOfStock(result: (result: Boolean) -> Unit, inventoryItem: InventoryItem) {
		model?.deleteInventoryItemOutOfStockByID(ListUtils.nullToEmpty(inventoryItem.inventoryItemID))
				?.subscribeOn(Schedulers.io())
				?.observeOn(AndroidSchedulers.mainThread())
				?.let {
					// When the model is null nothing is subscribed, and the callback is never
					// invoked.
					disposables.add(it.subscribe({ resultDeleteInventory ->
						if (view == null) {
							// Results that arrive after the view is detached are dropped without
							// calling back.
							return@subscribe
						}
						result(resultDeleteInventory)
					}, {
						if (view == null) {
							return@subscribe
						}
						// Any failure is reported only as false, and the error itself is
						// discarded.
						result(false)
					}));
				}
	}

	// Keeps the items served by the selected kitchen; when it covers all kitchens, by kitchens of its type or of the ALL type
	private fun filterByKitchen(listItem: List<InventoryItem>): List<InventoryItem> {
		val kitchenSelected = model?.kitchenSelected
		// Both values are read once per call from the model. A null kitchenList drops every item
		// that does not take the NONE branch.
		val listKitchen = model?.kitchenList
		val listItemFilter = mutableListOf<InventoryItem>()
		listItem.forEach {
			val listKitchenID = it.listKitchenID
			// A selected kitchen with NONE scope keeps only items that list its own ID. A null
			// selection skips this branch, and then only kitchens of the ALL type can match.
			if (kitchenSelected?.kitchenAllType == PrintScope.NONE) {
				if (listKitchenID?.contains(kitchenSelected.kitchenID) == true) {
					listItemFilter.add(it)
				}

				return@forEach
			}
			// Example: an item lists kitchens K1 and K2, the selected scope's type code equals
			// K2's type, and K1 has some other type. K2 passes, the filtered list is not empty,
			// and the item is kept.
			val listKitchenFilter = listKitchen?.filter { kitchen ->
				if (listKitchenID?.contains(kitchen.kitchenID) != true) {
					return@filter false
				}

				// Compares the scope's type code with each kitchen's type, so an item passes
				// through any listed kitchen of the selected scope's type.
				if ((kitchenSelected != null && kitchenSelected.kitchenAllType != null && kitchenSelected.kitchenAllType?.type == kitchen.kitchenType) || kitchen.kitchenType == PrintDestination.ALL.type) {
					return@filter true
				}

				return@filter false
			}
			// Items with a null kitchen list, or matching no kitchen in the model's list, are
			// dropped.
			if (listKitchenFilter?.isNotEmpty() == true) {
				listItemFilter.add(it)
			}
		}

		// Kept items stay in their input order.
		return listItemFilter
	}

	/**
	 * toLowerCase uses the default locale, so matching follows the device language.
	 */
	@SuppressLint("DefaultLocale")
	override fun filterList(mDataOriginal: List<InventoryItem>, filter: String, result: (List<InventoryItem>) -> Unit) {
		// Case-insensitive substring match. An empty filter keeps every item with a name, and
		// items with a null name never match.
		io.reactivex.Observable.fromIterable(mDataOriginal).subscribeOn(Schedulers.io()).filter { inventoryItem ->
			return@filter inventoryItem.inventoryItemName?.toLowerCase()?.contains(filter.toLowerCase()) == true
		}.toList().observeOn(AndroidSchedulers.mainThread())
				.let {
					// Errors are ignored, and the callback is not invoked.
					disposables.add(it.subscribe({ filterList ->
						if (view == null) {
							return@subscribe
						}
						result(filterList)
					}, {}))
				}
	}

	/**
	 * When the model is null nothing is loaded and neither callback runs. On success the caller
	 * gets a new MutableList built from the loaded list, filtered or not.
	 */
	override fun loadInventoryItemAvailableList(filterByKitchen: Boolean, result: (result: List<InventoryItem>) -> Unit, error: (error: String) -> Unit) {
		model?.loadInventoryItemAvailableList()
				?.subscribeOn(Schedulers.io())
				?.map {
					// The kitchen filter runs on the io thread, before switching to the main
					// thread.
					if(filterByKitchen) {
						return@map this.filterByKitchen(it)
					}
					return@map it
				}
				?.observeOn(AndroidSchedulers.mainThread())
				?.let {
					disposables.add(it.subscribe({ resultListInventoryItem ->
						if (view == null) {
							return@subscribe
						}
						result(resultListInventoryItem.toMutableList())
					}, {
						if (view == null) {
							return@subscribe
						}
						// A null error message is passed on as an empty string.
						error(it.message ?: "")
					}));
				}
	}

	/**
	 * Same pipeline as loadInventoryItemAvailableList, over the model's run-out list.
	 */
	override fun loadInventoryItemRunOut(filterByKitchen: Boolean, result: (result: List<InventoryItem>) -> Unit, error: (error: String) -> Unit) {
		model?.loadInventoryItemRunOut()
				?.subscribeOn(Schedulers.io())
				?.map {
					if(filterByKitchen) {
						return@map this.filterByKitchen(it)
					}
					return@map it
				}
				?.observeOn(AndroidSchedulers.mainThread())
				?.let {
					disposables.add(it.subscribe({ resultListInventoryItemOutOfStock ->
						if (view == null) {
							return@subscribe
						}
						result(resultListInventoryItemOutOfStock.toMutableList())
					}, {
						if (view == null) {
							return@subscribe
						}
						error(it.message ?: "")
					}));
				}
	}

	/**
	 * Builds a new record in ADD edit mode for the item. It carries the logged-in user's full
	 * name, empty when unknown, and a fresh generated ID. branchID and kitchenID stay null when
	 * the model or its selections are null.
	 */
	fun createOutOfStockRecord(item: InventoryItem): InventoryItemOutOfStock {
		val outOfStock = InventoryItemOutOfStock()
		val userInfo = model?.dataMemory?.userInfo
		val kitchen = model?.dataMemory?.kitchenSelected
		val branchSelected = model?.dataMemory?.branchSelected
		outOfStock.createdBy =  ListUtils.nullToEmpty(userInfo?.fullName)
		// createdDate and modifiedDate come from separate Date() calls and may differ by a few
		// milliseconds.
		outOfStock.createdDate = Date()
		outOfStock.inventoryItemOutOfStockID = SystemUtils.generateId()
		outOfStock.modifiedDate = Date()
		outOfStock.modifiedBy = ListUtils.nullToEmpty(userInfo?.fullName)
		outOfStock.branchID = branchSelected?.branchID
		outOfStock.inventoryItemID = item.inventoryItemID
		outOfStock.kitchenID = kitchen?.kitchenID
		outOfStock.editMode = EditMode.ADD.value

		return outOfStock
	}

	/**
	 * createOutOfStockRecord runs only when the model is not null, because a safe call skips its
	 * arguments. It runs on the calling thread, before subscribeOn moves the save to io. A failure
	 * reaches the caller as false, the same as a false result.
	 */
	override fun saveInventoryItemOutOfStock(result: (result: Boolean) -> Unit, inventoryItem: InventoryItem) {
		model?.saveInventoryItemOutOfStock(createOutOfStockRecord(inventoryItem))
				?.subscribeOn(Schedulers.io())
				?.observeOn(AndroidSchedulers.mainThread())
				?.let {
					disposables.add(it.subscribe({ resultSaveInventoryItemOutOfStock ->
						if (view == null) {
							return@subscribe
						}
						result(resultSaveInventoryItemOutOfStock)
					}, {
						if (view == null) {
							return@subscribe
						}
						result(false)
					}));
				}
	}
}
