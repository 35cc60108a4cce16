/*
 * Suspending print step that runs only when inventory details exist. It has the presenter build
 * the item and detail pairs, waits 550 ms, and then passes the pairs to printCallback. It does
 * this once for each enabled printer setting read from PrinterManager's cache. The regular setting
 * and the label setting are checked independently, so the callback can run zero, one or two times
 * with the same list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import kotlinx.coroutines.delay
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

class PrintOrdersCoroutine(
    private val inventoryDetails: List<TotalInventoryItemDetail>,
    private val presenter:OrderListPresenterImpl,
    private val amount: Double?,
    private val orderItems: MutableList<OrderItem>?,
    private val printCallback:(PrintInfo?, List<Pair<OrderItem, List<OrderDetailItemWrapper>>>)->Unit
) {
    suspend operator fun invoke(){
        if (!inventoryDetails.isNullOrEmpty()) {
            Logger.tag("KDS-Print").i("${Thread.currentThread().name} Chuẩn bị dữ liệu cần In")
            // A null orderItems is passed on as an empty list.
            val printOrderItems = presenter.buildPrintItems(amount, orderItems.orEmpty(), inventoryDetails)
            // delay suspends the coroutine for 550 ms without blocking the thread, between
            // building the pairs and sending them.
            delay(550L)
            // With no pairs, neither printer setting is read and the callback never runs.
            if (printOrderItems.isNotEmpty()) {
                Logger.tag("KDS-Print").i("${Thread.currentThread().name} Có ${printOrderItems.size} dữ liệu cần In")
                //Kiểm tra thiết lập In thường
                val printInfo = PrinterManager.printInfoFromCache
                if (printInfo.isOn) {
                    Logger.tag("KDS-Print").i("${Thread.currentThread().name} Có bật thiết lập In!")
                    // Regular printing also needs a non-empty ipMac. With isOn true but no ipMac,
                    // nothing is sent and no log line says so.
                    if (!printInfo.ipMac.isNullOrEmpty()) {
                        this.printCallback.invoke(printInfo, printOrderItems)
                    }
                } else {
                    Logger.tag("KDS-Print").i("${Thread.currentThread().name} Không bật thiết lập In!")
                }
                //Kiểm tra thiết lập In tem
                val labelPrintInfo = PrinterManager.getLabelPrintInfoFromCache()
                // Label printing only checks isOn and sends no matter what the regular setting
                // decided.
                if (labelPrintInfo.isOn) {
                    this.printCallback.invoke(labelPrintInfo, printOrderItems)
                }
            }else{
                Logger.tag("KDS-Print").i("${Thread.currentThread().name} Không có dữ liệu cần In!")
            }
        }
    }
}
