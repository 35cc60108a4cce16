/*
 * Defines the view, presenter and model roles for the screen that shows the detail lines behind
 * one inventory total. The presenter mostly reports through Kotlin callbacks instead of return
 * values; only compareDifferent and isGroupByAddition answer directly. The model answers with
 * RxJava Observables, except getDataMemory, which returns a value at once. The view's only extra
 * duty is playRing.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.bradedor

import io.reactivex.Observable

import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

interface ITotalInventoryItemDetailContract {

    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun playRing()
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * The grouped list arrives through onSuccess, and a failure arrives through onError as a
         * message string. Nothing is returned.
         */
        fun groupDetailByItemAddition(
            details: List<TotalInventoryItemDetail>,
            onSuccess: (List<TotalInventoryItemDetail>) -> Unit,
            onError: (String) -> Unit
        )

        /**
         * The result comes only through onResult; there is no error callback.
         */
        fun getDetailItemListToServe(
            detail: TotalInventoryItemDetail,
            onResult: (List<OrderDetailItem>) -> Unit
        )

        /**
         * Argument order matters: the freshly loaded list comes first and the list held before the
         * call comes second.
         */
        fun compareDifferent(
            callApis: List<TotalInventoryItemDetail>,
            beforeCall: List<TotalInventoryItemDetail>
        ): List<TotalInventoryItemDetail>

        /**
         * Each of these callbacks receives a single Boolean outcome.
         */
        fun checkItemOutOfStock(itemId: String?, callback: (Boolean) -> Unit)
        /**
         * Takes a TotalInventoryItem, while the model's save call takes an InventoryItemOutOfStock
         * and its delete call takes a string of object IDs. A conversion therefore sits between
         * these calls and the model's.
         */
        fun saveInventoryItemOutOfStock(item: TotalInventoryItem?, callback: (Boolean) -> Unit)
        fun deleteInventoryItemOutOfStock(item: TotalInventoryItem?, callback: (Boolean) -> Unit)

        /**
         * Answers synchronously, unlike groupDetailByItemAddition, and takes the grouping choice
         * as a flag instead of deciding it.
         */
        fun isGroupByAddition(
            currentOrderDetails: List<TotalInventoryItemDetail>,
            isGroupByAdditions: Boolean
        ): MutableList<TotalInventoryItemDetail>
    }

    /**
     * getDataMemory returns a DataMemoryStore directly. Every other call returns an Observable
     * that the caller must subscribe to.
     */
    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        fun getDataMemory(): DataMemoryStore
        fun getDetailItemListToServe(detail: TotalInventoryItemDetail): Observable<List<OrderDetailItem>>
        /**
         * The emitted value is nullable, so null must be handled apart from true and false.
         */
        fun checkItemOutOfStock(itemId: String?): Observable<Boolean?>
        fun saveInventoryItemOutOfStock(item: InventoryItemOutOfStock): Observable<Boolean?>
        fun deleteInventoryItemOutOfStockByID(objectIDList: String): Observable<Boolean?>

    }
}
