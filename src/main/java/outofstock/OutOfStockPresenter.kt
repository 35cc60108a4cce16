/*
 * Drives the out-of-stock screen: checking, marking and unmarking inventory items, and preparing
 * detail lists for display. Each model stream is subscribed on a background scheduler and observed
 * on the Android main thread. Its Disposable goes into the shared disposables so it is released
 * with the presenter. Callbacks run only while a view is attached, and stream errors are reported
 * as false or an empty message instead of being thrown.
 */
package outofstock

import app.api.EditMode
import app.resources.StringResources
import app.ui.base.BasePresenter
import app.util.ListUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.bradedor.ITotalInventoryItemDetailContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OutOfStockPresenter(model: ITotalInventoryItemDetailContract.IModel?): BasePresenter<ITotalInventoryItemDetailContract.IView, ITotalInventoryItemDetailContract.IModel>(model),
    ITotalInventoryItemDetailContract.IPresenter {

  override fun checkItemOutOfStock(itemID: String?, result: (Boolean) -> Unit) {
    model?.checkItemOutOfStock(itemID)
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
          if(view!=null)
          {
            // Only an exact true counts as out of stock, so a null emission gives false.
            result(it == true)
          }
        }, {
          if (view != null) {
            result(false)
          }
        })?.let { disposables.add(it) }
  }

  /**
   * Sets isNew on each newList entry that has no == match in oldList, then returns newList itself,
   * so its items are changed in place. For example, old [A, B] and new [B, C] flags only C. An
   * empty oldList returns newList with no flags set.
   */
  override fun compareDifferent(oldList: List<TotalInventoryItemDetail>, newList: List<TotalInventoryItemDetail>): List<TotalInventoryItemDetail> {
    if(oldList.isEmpty())
    {
      return newList
    }
    for(itemNew in newList){
      var isNew=true
      for(itemOld in oldList){
        if(itemOld == itemNew){
          isNew=false
          break
        }
      }
      if(isNew){
        itemNew.isNew=true
      }
    }
    return newList
  }

  override fun deleteInventoryItemOutOfStock(item: TotalInventoryItem?, result: (Boolean) -> Unit) {
    // A null item gives a null itemID, which goes through ListUtils.nullToEmpty before it reaches
    // the model's non-null parameter.
    model?.deleteInventoryItemOutOfStockByID(ListUtils.nullToEmpty(item?.itemID))
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
          if (view != null) {
            result(it == true)
          }
        }, {
          if (view != null) {
            result(false)
          }
        })?.let {
          disposables.add(it)
        }
  }

  override fun getDetailItemListToServe(it: TotalInventoryItemDetail, result: (List<OrderDetailItem>) -> Unit) {
    model?.getDetailItemListToServe(it)
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe {
          if(view!=null)
          {
            result(it)
          }
        }?.let {
          disposables.add(it)
        }
  }

  override fun groupDetailByItemAddition(it: List<TotalInventoryItemDetail>, result: (List<TotalInventoryItemDetail>) -> Unit, error: (String) -> Unit) {
    it.let {
      Observable.fromCallable {
        it
      }
    }?.subscribeOn(Schedulers.computation())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.map {
          // Group by description; each group is preceded by a header row carrying the group's total
          val grouped = it.groupBy {
            it.description?:""
          }
          val newList = mutableListOf<TotalInventoryItemDetail>()
          // groupBy keeps the order in which keys are first met, and a null description joins the
          // "" group. For example, [x 'Spicy' 2, y null 1, z 'Spicy' 3] becomes: a header 'Spicy'
          // with total 5, then x and z, then a header with the normal-process title and total 1,
          // then y.
          for ((itemAddition, items) in grouped) {
            val header = TotalInventoryItemDetail()
            header.total = items.sumByDouble {
              it.total
            }
            header.description = itemAddition.ifEmpty {
              App.app.getString(StringResources.title_process_normal)
            }
            header.isHeader = true
            newList.add(header)
            newList.addAll(items)
          }
          newList
        }
        ?.subscribe({
          if(view!=null)
          {
            result(it)
          }
        }, {
          if (view != null) {
            // The error callback always gets an empty message, not the exception text.
            error("")
          }
        })?.let {
          disposables.add(it)
        }
  }

  /**
   * Overwrites the flag on every item and returns the same list instance it was given.
   */
  override fun isGroupByAddition(list: List<TotalInventoryItemDetail>, groupByAddition: Boolean): MutableList<TotalInventoryItemDetail> {
    for (item in list) {
      item.isGroupByAddition = groupByAddition
    }
    return list as MutableList<TotalInventoryItemDetail>
  }

  /**
   * Builds a new ADD record with a fresh UUID. The current user's name becomes both creator and
   * modifier. Branch and kitchen IDs come from the session store and stay null when the model or
   * those session entries are null.
   */
  fun buildOutOfStock(item: TotalInventoryItem?): InventoryItemOutOfStock {
    val outOfStock = InventoryItemOutOfStock()
    val userInfo = model?.getDataMemory()?.userInfo
    val kitchenSelected = model?.getDataMemory()?.kitchenSelected
    val branchSelected = model?.getDataMemory()?.branchSelected
    outOfStock.createdBy = ListUtils.nullToEmpty(userInfo?.fullName)
    outOfStock.createdDate = Date()
    outOfStock.inventoryItemOutOfStockID = SystemUtils.generateUuid()
    outOfStock.modifiedDate = Date()
    outOfStock.modifiedBy = ListUtils.nullToEmpty(userInfo?.fullName)
    outOfStock.branchID = branchSelected?.branchID
    outOfStock.inventoryItemID = item?.itemID
    outOfStock.kitchenID = kitchenSelected?.kitchenID
    outOfStock.editMode = EditMode.ADD.value
    return outOfStock
  }

  override fun saveInventoryItemOutOfStock(item: TotalInventoryItem?, result: (Boolean) -> Unit) {
    model?.saveInventoryItemOutOfStock(buildOutOfStock(item))
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
          if (view != null) {
            result(it == true)
          }
        }, {
          if (view != null) {
            result(false)
          }
        })?.let {
          disposables.add(it)
        }
  }
}
