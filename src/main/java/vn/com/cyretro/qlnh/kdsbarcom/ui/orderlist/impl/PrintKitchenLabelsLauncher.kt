/*
 * Sends label print jobs for an order's detail lines when their kitchen prints labels after
 * serving. It keeps the qualifying details and copies each into a SimpleOrderDetail, adding the
 * item code from inventory and the order's table name. It then builds one SimpleOrder header from
 * either the order or the booking fields. Both go to PrintClient in a single printLabel request,
 * whose subscription is held in the presenter's disposables.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.PrintTiming
import app.core.AppController
import data.InventoryDataSource
import data.KitchenDataSource
import app.remote.PrintClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintLabelParam
import vn.com.cyretro.qlnh.kdsbarcom.model.SimpleOrder
import vn.com.cyretro.qlnh.kdsbarcom.model.SimpleOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import java.util.Date

suspend fun printKitchenLabels(
    details: List<OrderDetailItem>,
    orderItem: OrderItem,
    presenter: OrderListPresenterImpl,
    printInfo: PrintInfo,
) {
    // The kitchen and inventory lookups and the request setup all run on the IO dispatcher, not on
    // the caller's thread.
    withContext(Dispatchers.IO) {
        val itemList = arrayListOf<SimpleOrderDetail>()
        // Keep details without a kitchen, or whose kitchen prints labels after serving
        val labelList = details.filter {
            // A detail whose kitchen ID is set but whose kitchen lookup returns null compares null
            // with the timing value, so it is dropped.
            if (it.kitchenID.isNullOrEmpty()) true
            else KitchenDataSource.instance.getKitchen(it.kitchenID)
                ?.printStampTime == PrintTiming.PRINT_AFTER_SERVE.value
        }
        // With nothing to print, no request is built and nothing is added to the presenter's
        // disposables.
        if (labelList.isEmpty()) {
            return@withContext
        }
        labelList.forEach { detailItem ->
            val itemInfo = InventoryDataSource.instance
                .getInventoryItem(detailItem.itemID ?: "")

            // Most fields are copied straight from the detail. The print flags are fixed for every
            // label: not sent to the kitchen bar, check-order status true, print status false.
            val newItem = SimpleOrderDetail().apply {
                refDetailID = detailItem.orderDetailID
                refDetailStatus = detailItem.orderDetailStatus
                refID = detailItem.orderID
                amount = detailItem.amount
                areaServiceID = detailItem.areaServiceID
                inventoryItemNameForKitchen = detailItem.inventoryItemNameForKitchen
                inventoryItemType = detailItem.inventoryItemType
                isSendKitchenBar = false
                isTakeAwayItem = detailItem.isTakeAwayItem
                itemID = detailItem.itemID
                inventoryItemAdditionID = detailItem.inventoryItemAdditionID
                itemName = detailItem.itemName
                printCheckOrderCount = detailItem.printCheckOrderCount
                isPrintCheckOrderStatus = true
                isPrintStatus = false
                quantity = detailItem.quantity
                refDetailID = detailItem.orderDetailID
                refDetailStatus = detailItem.orderDetailStatus
                refID = detailItem.orderID
                returnQuantity = detailItem.returnQuantity
                returnSAInvoiceQuantity = detailItem.returnSAInvoiceQuantity
                sendKitchenBarDate = detailItem.sendKitchenBarDate
                // The sender is the signed-in user's full name, or null when the data store holds
                // no user info.
                senderName = AppController.instance.getDataStore().userInfo?.fullName
                this.servedQuantity = detailItem.servedQuantity
                sortOrder = detailItem.sortOrder
                timesToRemindKitchen = detailItem.timesToSendKitchenInOrder
                timesToSendKitchenInOrder = detailItem.timesToSendKitchenInOrder
                unitName = detailItem.unitName
                unitPrice = detailItem.unitPrice

                inventoryItemCode = itemInfo?.inventoryItemCode
                tableName = orderItem.tableName

                parentID = detailItem.parentID
                sortOrder = detailItem.sortOrder
                // Addition lines (non-null inventoryItemAdditionID) always get type 0, while other
                // lines keep the detail's own type.
                realInventoryItemType = if (detailItem.inventoryItemAdditionID == null)
                    detailItem.realInventoryItemType
                else
                    0
            }
            itemList.add(newItem)
        }
        // Orders use their own reference data, bookings fall back to the booking's
        val isUseOrderInfo = orderItem.orderID != null
        val orderInfo = SimpleOrder().apply {
            // The mapper runs first, so the assignments after it win for every field they set.
            OrderDetailMapper.mapToSimpleOrder(this, orderItem)
            refDate = if (isUseOrderInfo)
                orderItem.orderDate
            else
                orderItem.bookingDate
            refID = if (isUseOrderInfo)
                orderItem.orderID
            else
                orderItem.bookingID
            refNo = if (isUseOrderInfo)
                orderItem.orderNo
            else
                orderItem.bookingNo
            refStatus = if (isUseOrderInfo)
                orderItem.orderStatus
            else
                orderItem.bookingStatus
            refType = orderItem.orderType
            // The send date is when the request is built, not the order or booking date.
            sendDate = Date()
            senderName = AppController.instance.getDataStore().userInfo?.fullName
            orderNo = if (isUseOrderInfo)
                orderItem.orderNo
            else
                orderItem.bookingNo
            tableName = orderItem.tableName
        }
        // The call does not wait for printing. Success is ignored and a failure only prints its
        // stack trace, so callers never learn whether the labels printed.
        presenter.disposables.add(
            PrintClient.getInstance()
                .printLabel(printInfo, PrintLabelParam(itemList, orderInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { it.printStackTrace() })
        )
    }
}
