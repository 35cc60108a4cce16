package app.config

import app.api.ItemChangeType
import app.api.OrderAction
import app.api.OrderStatus
import app.api.ProductType
import app.util.formatGrouped
import vn.com.cyretro.qlnh.kdsbarcom.business.LastChangeInfoBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isCanceled
import vn.com.cyretro.qlnh.kdsbarcom.model.isReturned

/**
 * Builds the texts read aloud to the kitchen when orders change. Long output is split into several
 * messages of roughly 100 characters each.
 */
class OrderChangeMessages {
    /**
     * Tạo mô tả hành động order để đọc nội dung thay đổi cho đầu bếp nghe
     * Ex: Bàn 1 gọi, Bàn 1 hủy, Khách hàng a gọi
     * @param orderItem đơn hàng để lấy tên bàn
     * @param action hành động
     */
    fun describeOrderAction(orderItem: OrderItem, action: OrderAction): String {

        // Tên bàn
        var tableName = if (!orderItem.tableName.isNullOrEmpty()) "Bàn ${orderItem.tableName} "
        else if (!orderItem.orderNo.isNullOrEmpty()) "Order ${orderItem.orderNo} " else ""

        // Tên khách hàng
        if (tableName.isEmpty()) tableName = "Khách hàng ${orderItem.customerName} "

        // Hành động
        val actString = when (action) {
            // The label prefers the table name, then the order number, then the customer name when
            // both are null or empty. With no else branch, every OrderAction needs a case here.
            OrderAction.ORDER_MORE -> "gọi thêm"
            OrderAction.ORDER -> "gọi"
            OrderAction.CANCELLED -> "hủy"
        }
        // Gộp chuỗi
        return String.format("%s %s", tableName, actString)
    }

    /**
     * So sánh Order Details của order hiện tại với order cũ,
     * trả về danh sách mô tả những thay đổi của từng món.
     */
    fun diffOrderDetails(currentOrderItem: OrderItem, newOrderItem: OrderItem): List<String> {
        val currentOrderItemDetails = currentOrderItem.mappingViewItemDetailList
        val newOrderItemDetails = newOrderItem.mappingViewItemDetailList

        // Danh sách chuỗi mô tả từng thay đổi
        // mỗi chuỗi mô tả độ dài khoảng 100 ký tự.
        val result = mutableListOf<String>()

        // Một nội dung dạng rút gọn có biểu diễn rõ hành động mua gì
        // Để nối vào chuỗi kết quả
        var resultItem: StringBuilder
        // currentAction lives for the whole call and is not reset when resultItem is flushed. The
        // action text is written only when it differs from the last one written, so later messages
        // under the same action start directly with the item summary.
        var currentAction = ""

        // If either detail list is null, the result is empty.
        if (currentOrderItemDetails != null && newOrderItemDetails != null) {
            resultItem = StringBuilder()

            for (currentOrderItemDetail in currentOrderItemDetails) {

                val currentItem = (currentOrderItemDetail as? OrderDetailItem)
                // A detail is examined when it is a wrapper, or a plain OrderDetailItem whose
                // orderDetailID and bookingDetailID are not both the all-zero GUID. Any other
                // element type is ignored.
                var isChanged = currentOrderItemDetail is OrderDetailItemWrapper

                if (!isChanged && currentItem != null &&
                    !(currentItem.orderDetailID == "00000000-0000-0000-0000-000000000000" &&
                            currentItem.bookingDetailID == "00000000-0000-0000-0000-000000000000"))
                    isChanged = true

                if (isChanged) {

                    // isClear turns true once a counterpart with the same ID exists in the second
                    // order, even if nothing changed. When it stays false, the detail is announced
                    // below as added or canceled.
                    var isClear = false
                    var summaryOrderItemChanges: String? = null
                    for (m in newOrderItemDetails) {
                        // Wrappers are compared only with wrappers, and plain details only with
                        // plain details.
                        if (currentOrderItemDetail is OrderDetailItemWrapper && m is OrderDetailItemWrapper) // Đối tượng trùng khớp vè id
                        {
                            val currentChild = currentOrderItemDetail.orderDetail

                            val childItem = m.orderDetail

                            // Details match when both orderDetailIDs are equal and non-empty, or
                            // both bookingDetailIDs are equal and non-empty. Two empty or null IDs
                            // never count as a match.
                            if (currentChild.orderDetailID == childItem.orderDetailID && (currentChild.orderDetailID?.isNotEmpty() == true && childItem.orderDetailID?.isNotEmpty() == true && currentChild.orderDetailID == childItem.orderDetailID)
                                || (currentChild.bookingDetailID?.isNotEmpty() == true && childItem.bookingDetailID?.isNotEmpty() == true && currentChild.bookingDetailID == childItem.bookingDetailID)
                            ) {
                                isClear = true

                                val orderChangeType = resolveChangeType(currentChild, childItem)

                                if (orderChangeType != ItemChangeType.NORMAL) {
                                    isClear = true
                                    summaryOrderItemChanges = describeDetailItem(currentChild)

                                    // Nội dung diễn tả hành động đối với order VD: bàn 2 gọi món,
                                    val actionText = describeOrderAction(
                                        currentOrderItem, if (orderChangeType == ItemChangeType.CANCELED)
                                            OrderAction.CANCELLED else OrderAction.ORDER_MORE
                                    )
                                    // Mô tả diễn đạt lại hành động đối với order item VD: gọi thêm
                                    if (currentAction.isEmpty() || actionText != currentAction) {
                                        // Thêm hành động vào order của từng phần tử
                                        // Cụ thể gọi món, hủy món hay gọi thêm món
                                        // Tránh hiện lặp sẽ có action trùng lặp nhau khi có nhiều mặt hàng update
                                        resultItem.append(actionText).append(" ")
                                        currentAction = actionText
                                    }
                                }
                            }
                        }
                        else if (currentItem != null && m is OrderDetailItem) // Đối tượng trùng khớp về id
                        {
                            val mOrderDetailId = m.orderDetailID
                            val mBookingDetailId = m.bookingDetailID

                            // Details from the second order whose IDs are both all-zero are never
                            // matched.
                            if (mOrderDetailId == "00000000-0000-0000-0000-000000000000" &&
                                mBookingDetailId == "00000000-0000-0000-0000-000000000000") {
                                continue
                            }

                            // Plain details match only when the detail from the second order is
                            // DISH_BY_MATERIAL or COMBO. Other plain types never set isClear and
                            // fall through to the unmatched path.
                            if (m.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                                m.inventoryItemType == ProductType.COMBO.type) {
                                if (mOrderDetailId == currentItem.orderDetailID && mOrderDetailId?.isNotEmpty() == true && currentItem.orderDetailID?.isNotEmpty() == true ||
                                    (mBookingDetailId?.isNotEmpty() == true && currentItem.bookingDetailID?.isNotEmpty() == true
                                            && currentItem.bookingDetailID == mBookingDetailId
                                    )
                                ) {
                                    isClear = true

                                    val orderChangeType = resolveChangeType(currentItem, m)

                                    if (orderChangeType != ItemChangeType.NORMAL) {
                                        isClear = true
                                        summaryOrderItemChanges = describeDetailItem(currentItem)

                                        // Nội dung diễn tả hành động đối với order VD: bàn 2 gọi món,
                                        val actionText = describeOrderAction(
                                            currentOrderItem, if (orderChangeType == ItemChangeType.CANCELED)
                                                OrderAction.CANCELLED else OrderAction.ORDER_MORE
                                        )
                                        // Mô tả diễn đạt lại hành động đối với order item VD: gọi thêm
                                        if (currentAction.isEmpty() || actionText != currentAction) {
                                            // Thêm hành động vào order của từng phần tử
                                            // Cụ thể gọi món, hủy món hay gọi thêm món
                                            // Tránh hiện lặp sẽ có action trùng lặp nhau khi có nhiều mặt hàng update
                                            resultItem.append(actionText).append(" ")
                                            currentAction = actionText
                                        }
                                    }
                                }
                            }
                        }

                        // Chưa có mô tả thay đổi thì xét phần tử tiếp theo
                        if (summaryOrderItemChanges.isNullOrEmpty()) continue

                        // Chỉ cho phép nội dung không vượt quá 100 ký tự.
                        if ((resultItem.toString() + summaryOrderItemChanges).length <= 100) {
                            // The limit counts the buffer plus the next summary, excluding the
                            // trailing space. When the total would pass 100 characters, the buffer
                            // is flushed untrimmed and the summary starts a new one. Example: a
                            // 90-character buffer plus a 15-character summary is 105, so it is
                            // flushed.
                            resultItem.append(summaryOrderItemChanges).append(" ")
                        } else {
                            result.add(resultItem.toString())
                            resultItem = StringBuilder()
                            resultItem.append(summaryOrderItemChanges).append(" ")
                        }
                        // Only the first counterpart that yields a summary is used, and the search
                        // stops there.
                        break
                    }

                    if (!isClear) {
                        val child = (currentOrderItemDetail as? OrderDetailItemWrapper)?.orderDetail
                            ?: (currentOrderItemDetail as? OrderDetailItem)

                        // Returned details and those whose lastChangeInfo should not be spoken are
                        // skipped. The continue below moves on to the next detail of the first
                        // order.
                        if (child != null && !child.isReturned()) {
                            // Bỏ qua món có last change info không cần đọc
                            if (LastChangeInfoBusiness.getChangeStatus(child.lastChangeInfo ?: "")
                                    .shouldNotSpeak())
                                continue

                            summaryOrderItemChanges = describeDetailItem(child)

                            val actionText = describeOrderAction(
                                currentOrderItem, if (child.isCanceled()) OrderAction.CANCELLED
                                else OrderAction.ORDER_MORE
                            )
                            // Mô tả diễn đạt lại hành động đối với order item VD: gọi thêm
                            if (currentAction.isEmpty() || actionText != currentAction) {
                                // Thêm hành động vào order của từng phần tử
                                // Cụ thể gọi món, hủy món hay gọi thêm món
                                // Tránh hiện lặp sẽ có action trùng lặp nhau khi có nhiều mặt hàng update
                                resultItem.append(actionText).append(" ")
                                currentAction = actionText
                            }
                            if (!summaryOrderItemChanges.isNullOrEmpty()) {
                                // Chỉ cho phép nội dung không vượt quá 100 ký tự.
                                if ((resultItem.toString() + summaryOrderItemChanges).length <= 100) {
                                    resultItem.append(summaryOrderItemChanges).append(" ")
                                } else {
                                    result.add(resultItem.toString())
                                    resultItem = StringBuilder()
                                    resultItem.append(summaryOrderItemChanges).append(" ")
                                }
                            }
                        }
                    }

                    // Khi thay đổi mô tả, nới thêm thông tin vào cuối chuỗi.
                    if (resultItem.isNotEmpty()) {
                        // The buffer is flushed only when this detail produced a summary. The
                        // trimmed text becomes one message and the buffer restarts empty.
                        if (summaryOrderItemChanges?.isNotEmpty() == true) {
                            val summaryResult = resultItem.toString()
                            // Cắt khoảng trắng 2 đầu của nội dung
                            result.add(summaryResult.trim())
                            // Tạo chuỗi mới
                            resultItem = StringBuilder()
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Mô tả chi tiết từng order Item
     */
    fun describeDetailItem(orderItemChage: OrderDetailItem): String {
        // Example: quantity 2, unit "Đĩa", name "Phở" gives the formatGrouped quantity followed by
        // "Đĩa Phở". With no unit, that part is dropped.
        return if (orderItemChage.unitName.isNullOrEmpty())
            String.format("%s %s", orderItemChage.quantity.formatGrouped(), orderItemChage.itemNameShowing)
        else
            String.format("%s %s %s", orderItemChage.quantity.formatGrouped(), orderItemChage.unitName, orderItemChage.itemNameShowing)
    }

    /**
     * Xây dựng danh sách mô tả những thay đổi khi có một số đơn hàng cập nhập mới
     * @param oldOrderList
     * @param currentOrderList
     * @return Danh sách mô tả những thay đổi khi có một số đơn hàng cập nhật mới
     */
    fun buildChangeMessages(oldOrderList: List<OrderItem>, currentOrderList: List<OrderItem>): List<String>? {
        // ============================================= ---Phân luồng đọc dữ liệu theo OrderID mới và OrderID đang truyền về--- ===============================================
        // Phân tích Order mới cập nhật cập nhật vào luồng nào

        // Danh sách nguồn id
        val sourceIds = oldOrderList.map { it.orderID ?: it.bookingID }.distinct()
        // List phần tử cập nhật (set), List phần tử thêm (push)
        var (unionOrderList, appendOrderList) = currentOrderList.partition { it.orderID ?: it.bookingID in sourceIds }

        // List message trả về
        var result = mutableListOf<String>()

        // Orders pair by orderID, falling back to bookingID only when orderID is null. Current
        // orders whose ID is in the old list are diffed, and the rest are treated as new.
        if (unionOrderList.isNotEmpty()) {
            // Lấy các thay đổi theo Order ID------------------------------------------------------------------------------------
            for (m1: OrderItem in unionOrderList) {
                // Lấy lại danh sách order cũ, để tìm ra trạng thái của đơn hàng ở quá khứ
                for (m2: OrderItem in oldOrderList) {
                    // Every old order with the same orderID or bookingID, compared ignoring case,
                    // is processed, since the loop does not stop at the first match.
                    if (m1.orderID?.let { it.equals(m2.orderID, ignoreCase = true) } == true ||
                        m1.bookingID?.let { it.equals(m2.bookingID, ignoreCase = true) } == true) {
                        // Nội dung diễn tả hành động đối với order VD: bàn 2 gọi món,
                        if (m1.orderStatus == OrderStatus.CANCELED.status &&
                            m2.orderStatus != OrderStatus.CANCELED.status
                        ) {
                            // A whole-order cancel is announced only on the transition into
                            // CANCELED. Otherwise, details are diffed only when neither version is
                            // PAID.
                            result.add(describeOrderAction(m1, OrderAction.CANCELLED) + " ")
                        }
                        else {
                            // Các trạng thái khác đối với order, bỏ qua việc nói hủy hoặc thanh toán
                            // chỉ đọc những order chưa thanh toán
                            if (m1.orderStatus != OrderStatus.PAID.status && m2.orderStatus !=
                                OrderStatus.PAID.status) {
                                // m1 comes from currentOrderList, so the current order's details
                                // are passed as newItem to resolveChangeType.
                                val changes = diffOrderDetails(m1, m2)
                                if (changes.isNotEmpty()) {
                                    result.addAll(changes)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Đụng vào đây tiền tức là có sự thay đổi, hay mới thêm dữ liệu về
        if (appendOrderList.isNotEmpty()) {
            // Lấy các thay đổi từ Order mới được thêm vào------------------------------------------------------------------------------------
            for (m1 in appendOrderList) {

                // Chuỗi kết quả tạm thời
                val newResultOrderItem = StringBuilder()
                // Chỉ cho phép nội dung không vượt quá 100 ký tự
                val kitchenList = m1.detailGroupByKitchenList
                // For new orders, the action text opens only the first message of each order:
                // "gọi", or "gọi thêm" when isRecall. Items are joined with ", ", so each message
                // ends with that separator.
                if (!kitchenList.isNullOrEmpty()) {
                    for (k in kitchenList) {
                        val groupDetailList: List<OrderDetailItemWrapper>? =
                            k.groupDetailList
                        if (groupDetailList == null || groupDetailList.isEmpty()) continue
                        for (item in groupDetailList) {
                            val orderDetailItem: OrderDetailItem = item.orderDetail
                            if (orderDetailItem.isReturned() || LastChangeInfoBusiness.getChangeStatus(orderDetailItem.lastChangeInfo ?: "")
                                    .shouldNotSpeak()
                            ) continue

                            // For DISH_BY_MATERIAL or COMBO with a non-null childList, the parent
                            // is skipped when the list is empty or every child is returned or not
                            // to be spoken. needSkip becomes true as soon as one child is
                            // speakable. A null childList never skips the parent.
                            if (orderDetailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                                orderDetailItem.inventoryItemType == ProductType.COMBO.type) {
                                val childList: List<OrderDetailItem>? = item.childList
                                if (childList != null) {
                                    if (childList.isEmpty()) {
                                        continue
                                    }
                                    else {
                                        var needSkip = false
                                        for (child in childList) {
                                            if (child.isReturned() ||
                                                LastChangeInfoBusiness.getChangeStatus(child.lastChangeInfo ?: "")
                                                    .shouldNotSpeak()
                                            ) {
                                                continue
                                            }
                                            else {
                                                needSkip = true
                                                break
                                            }
                                        }
                                        if (!needSkip) {
                                            continue
                                        }
                                    }
                                }
                            }
                            val summaryOrderItemChanges = describeDetailItem(orderDetailItem)

                            // Nếu như chuỗi chưa khởi tạo
                            if (newResultOrderItem.isEmpty()) {
                                newResultOrderItem.append(
                                    describeOrderAction(m1, if (m1.isRecall) OrderAction.ORDER_MORE else OrderAction.ORDER)
                                ).append(" ")
                            }
                            // The check ignores the ", " appended after the summary, so a message
                            // can reach 102 characters. Example: 95 + 5 = 100 passes, then the
                            // separator is added. An overflow flushes the untrimmed buffer and
                            // starts the next one with this summary.
                            if ((newResultOrderItem.toString() + summaryOrderItemChanges).length <= 100) {
                                newResultOrderItem.append(summaryOrderItemChanges).append(", ")
                            } else {
                                result.add(newResultOrderItem.toString())
                                newResultOrderItem.clear()
                                newResultOrderItem.append(summaryOrderItemChanges).append(", ")
                            }
                            // CHỉ ĐẶC BIỆT NẾU LÀ ORDER DETAIL GỐC, HOẶC COMBO GS mới duyệt qua.
                            if (orderDetailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                                orderDetailItem.inventoryItemType == ProductType.COMBO.type) {
                                if ((!orderDetailItem.orderDetailID.isNullOrEmpty() &&
                                            orderDetailItem.orderDetailID == orderDetailItem.orderDetailID) || (
                                            !orderDetailItem.bookingDetailID.isNullOrEmpty() &&
                                                    orderDetailItem.bookingDetailID == orderDetailItem.bookingDetailID
                                            )
                                ) {
                                    val childList: List<OrderDetailItem>? = item.childList
                                    if (childList == null || childList.isEmpty()) {
                                        continue
                                    }
                                    for (child1 in childList) {
                                        // món đã trả hoặc không cần đọc thì bỏ qua
                                        if (child1.isReturned() ||
                                            LastChangeInfoBusiness.getChangeStatus(child1.lastChangeInfo
                                                ?: "").shouldNotSpeak()
                                        ) {
                                            continue
                                        }
                                        val text1 = describeDetailItem(child1)
                                        if ((newResultOrderItem.toString() + text1).length <= 100) {
                                            newResultOrderItem.append(text1).append(", ")
                                        }
                                        else {
                                            result.add(newResultOrderItem.toString())
                                            newResultOrderItem.clear()
                                            newResultOrderItem.append(text1).append(" ")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Khi thay đổi mô tả, nới thêm thông tin vào cuối chuỗi hiện tại
                if (newResultOrderItem.isNotEmpty()) {
                    result.add(newResultOrderItem.toString())
                }
            }
        }
        // This never returns null despite the nullable return type. It is empty when nothing is to
        // be announced.
        return result
    }

    fun resolveChangeType(newItem: OrderDetailItem, oldItem: OrderDetailItem): ItemChangeType {
        var orderChangeType = ItemChangeType.NORMAL
        // Checks run in priority order: a lastChangeInfo that should not be spoken wins, then a
        // rise in pending quantity, then a status change. Example: new quantity 5 with 2 served
        // gives pending 3, old quantity 4 with 2 served gives pending 2, so the result is CHANGED
        // even with equal statuses. A drop in pending quantity with unchanged statuses stays
        // NORMAL.
        val newPendingQuantity = newItem.quantity - newItem.servedQuantity
        val oldPendingQuantity = oldItem.quantity - oldItem.servedQuantity

        // trong truong hợp item co lastchangeinfo (I,M...) thì bỏ qua
        if (newItem.lastChangeInfo != null &&
            LastChangeInfoBusiness.getChangeStatus(newItem.lastChangeInfo ?: "")
                .shouldNotSpeak()) {
            orderChangeType = ItemChangeType.NORMAL
        }
        else {
            // Trường hợp chi tiết nhận đơn xong cần đọc thêm bao nhiêu đơn
            if (newPendingQuantity > oldPendingQuantity) {
                orderChangeType = ItemChangeType.CHANGED
            }
            else {
                // Trạng thái trước và sau khác nhau thì mới đọc
                if (newItem.orderDetailStatus != oldItem.orderDetailStatus ||
                    newItem.bookingDetailStatus != oldItem.bookingDetailStatus) {
                    // A cancel also writes the old detail's sendKitchenBarDate into
                    // newItem.lastSendKitchenBarDate, so this call mutates its first argument.
                    if (newItem.isCanceled()) {
                        orderChangeType = ItemChangeType.CANCELED

                        // Lưu lại thời điểm gửi bếp của chi tiết cũ
                        newItem.lastSendKitchenBarDate = oldItem.sendKitchenBarDate
                    }
                    else if (newItem.isReturned() ||
                        LastChangeInfoBusiness.getChangeStatus(newItem.lastChangeInfo
                            ?: "").shouldNotSpeak()) {
                        orderChangeType = ItemChangeType.NORMAL
                    }
                    else {
                        orderChangeType = ItemChangeType.CHANGED
                    }
                }
            }
        }
        return orderChangeType
    }

    companion object
}
