/*
 * Maps one order-detail result to a stream of OrderItems. It pairs that result with the order
 * result fixed at construction and passes both through the presenter's mapping business.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import io.reactivex.Observable
import io.reactivex.ObservableSource
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

class OrderDetailToItemsMapper(
    private val impl: OrderListPresenterImpl,
    private val result: OrderDataResult
) : Function1<OrderDetailDataResult, ObservableSource<out OrderItem>> {
    override fun invoke(detailData: OrderDetailDataResult): ObservableSource<out OrderItem> {
        // fromIterable emits the mapped orders in list order and then completes, so an empty list
        // completes at once.
        return Observable.fromIterable(
            impl.getMappingOrderDataBusiness()
                .getMappedOrders(result, detailData)
        )
    }
}
