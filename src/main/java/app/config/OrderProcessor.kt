/*
 * Puts order and booking detail lines into the processing state and returns the lines it touched,
 * working from a whole order, a kitchen group, a wrapped parent with its children, or a single
 * child line. The collect functions run on the IO dispatcher and end in markWrapperProcessing or
 * markItemProcessing. Those two change cooking quantity, processing date, status and edit mode on
 * the detail objects themselves. When asked, markItemProcessing also calls recordProcessing, which
 * saves one KitchenDate row per call. Because the objects are changed in place, a second call on a
 * non-parent line adds more cooking quantity, capped at the line's quantity.
 */
package app.config

import app.api.BookingDetailStatus
import app.api.EditMode
import app.api.SendState as OrderDetailStatus
import app.api.ProductType
import app.util.nonNullString
import app.core.AppController
import app.kitchen.data.KitchenDateService
import app.kitchen.data.KitchenOrderDL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBooking
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBookingDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.KitchenDate
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForProcess
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderProcessor {

    /**
     * Returns the wrapper whose order detail ID or booking detail ID equals the item's parentID. A
     * null list, a null parentID or no match gives null.
     */
    fun findParentWrapper(
        wrappers: List<OrderDetailItemWrapper>?,
        detailItem: OrderDetailItem
    ): OrderDetailItemWrapper? {
        wrappers ?: return null
        return wrappers.firstOrNull {
            val orderDetail = it.orderDetail
            orderDetail.orderDetailID?.equals(detailItem.parentID) == true ||
                    orderDetail.bookingDetailID?.equals(detailItem.parentID) == true
        }
    }

    /**
     * Looks only in kitchen groups whose ID equals the item's group ID, and returns the first
     * parent wrapper found.
     */
    fun findWrapperInKitchens(
        groups: List<DetailGroupByKitchen>,
        detailItem: OrderDetailItem
    ): OrderDetailItemWrapper? {
        groups.forEach { kitchen ->
            if (kitchen.detailGroupByKitchenID == detailItem.detailGroupByKitchenID) {
                val wrapper = findParentWrapper(kitchen.groupDetailList, detailItem)
                if (wrapper != null) return wrapper
            }
        }
        return null
    }

    /**
     * Starts from one child line. The item is marked without a KitchenDate row before the parent
     * lookup, so it stays changed even when no parent wrapper is found and an empty list is
     * returned.
     */
    suspend fun collectProcessableDetails(
        quantityToProcess: Double,
        detailItem: OrderDetailItem,
        orderItem: OrderItem
    ): List<OrderDetailItem> = withContext(Dispatchers.IO) {
        val processableDetails = mutableListOf<OrderDetailItem>()
        markItemProcessing(quantityToProcess, detailItem, false)

        val wrapper = findWrapperInKitchens(orderItem.detailGroupByKitchenList, detailItem) ?: return@withContext emptyList()

        val stackList = wrapper.orderDetailStackList ?: emptyList()
        // Only stacked parents of type DISH_BY_MATERIAL or COMBO that have children are checked
        // for a child matching the item.
        stackList.forEach { item ->
            val orderDetail = item.orderDetail
            val childDetails = item.childList

            if (!childDetails.isNullOrEmpty() &&
                (orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                        orderDetail.inventoryItemType == ProductType.COMBO.type)) {
                // A child is matched by its order detail ID, or by its booking detail ID when that
                // is missing. A child with neither ID never matches.
                val matchingChild = childDetails.find { child ->
                    val childId = child.orderDetailID ?: child.bookingDetailID ?: return@find false
                    childId == detailItem.orderDetailID || childId == detailItem.bookingDetailID
                }

                if (matchingChild != null) {
                    // Whether the parent is a dish made from materials
                    val isParentChildMaterial = orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                    // This is worked out before the matching child is marked, so it shows the
                    // cooking state from before this call.
                    val allChildrenCookingZero = childDetails.none { it.cookingQuantity > 0.0 }
                    // A row is saved for the child only when its parent is DISH_BY_MATERIAL. For a
                    // COMBO parent, the combo itself is recorded below.
                    if (matchingChild.canProcess() &&
                        markItemProcessing(quantityToProcess, matchingChild, isParentChildMaterial)
                    )
                        processableDetails.add(matchingChild)

                    // The combo parent gets one KitchenDate row for its available quantity only
                    // when none of its children was cooking before this call.
                    if (orderDetail.inventoryItemType == ProductType.COMBO.type && allChildrenCookingZero) {
                        val qty = orderDetail.getQuantityAvailableForProcess()
                        recordProcessing(qty, orderDetail)
                    }
                }
            }
        }

        // The collected children's IDs are joined with the default ", " separator so the detail
        // store query leaves them out. An item with neither ID adds an empty entry.
        val parentInStorage = wrapper.orderDetail.hasNoChildMaterialNotProcessed(
            processableDetails.joinToString {
                it.orderDetailID ?: it.bookingDetailID ?: ""
            }
        )
        val anyChildProcessed = processableDetails.any { it.getQuantityAvailableForProcess() > 0.0 }
        // The parent line is marked, without a row, only when the store reports no unprocessed
        // child material and none of the collected children still has quantity available.
        if (parentInStorage && !anyChildProcessed) {
            val parentDetail = wrapper.orderDetail
            if (parentDetail.canProcess() &&
                markItemProcessing(parentDetail.getQuantityAvailableForProcess(), parentDetail, false)
            ) {
                processableDetails.add(parentDetail)
            }
        }

        processableDetails
    }

    /**
     * A quantity of 0 means "use the item's available quantity". The return value is true when no
     * row is requested, otherwise the save result from recordProcessing.
     */
    fun markItemProcessing(
        quantity: Double,
        detailItem: OrderDetailItem,
        isRecord: Boolean = true
    ): Boolean {
        // Top-level DISH_BY_MATERIAL or COMBO lines (empty parentID) are set straight to fully
        // cooking instead of adding to it.
        val isParentChild = (detailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                detailItem.inventoryItemType == ProductType.COMBO.type) && detailItem.parentID.isNullOrEmpty()

        val resolvedQuantity = if (quantity == 0.0) detailItem.getQuantityAvailableForProcess() else quantity

        // The processing date is set on first use, and reset whenever cooking had dropped back to
        // zero.
        if (detailItem.processingDate == null || detailItem.cookingQuantity == 0.0) {
            detailItem.processingDate = Date()
        }

        if (isParentChild) {
            detailItem.cookingQuantity = detailItem.quantity
        } else {
            // Example: quantity 5, cooking 3, resolved 4 gives 7, which is capped to 5. The row
            // saved below still carries the resolved 4.
            detailItem.cookingQuantity = detailItem.cookingQuantity + resolvedQuantity
            if (detailItem.cookingQuantity > detailItem.quantity) {
                detailItem.cookingQuantity = detailItem.quantity
            }
        }

        // Lines with no orderID belong to a booking, so the booking status field is set instead of
        // the order status field.
        if (detailItem.orderID.isNullOrEmpty()) {
            detailItem.bookingDetailStatus = BookingDetailStatus.PROCESSING.type
        } else {
            detailItem.orderDetailStatus = OrderDetailStatus.PROCESSING.type
        }
        detailItem.editMode = EditMode.EDIT.value

        return if (isRecord) recordProcessing(resolvedQuantity, detailItem) else true
    }

    /**
     * Marks a parent and its children with proportional amounts and returns the lines that could
     * be processed, with children first and the parent last.
     */
    fun markWrapperProcessing(
        quantityToProcess: Double,
        wrapper: OrderDetailItemWrapper,
        isRecord: Boolean = true
    ): List<OrderDetailItem> {
        val parentDetail = wrapper.orderDetail
        val childDetails = wrapper.childList
        val processableDetails = ArrayList<OrderDetailItem>()

        // This is read before any child is marked, so the combo rule below sees the earlier state.
        val hasChildrenCooking = childDetails?.any { it.cookingQuantity > 0.0 } ?: false
        val isParentChild = parentDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type

        childDetails?.forEach { child ->
            if (child.canProcess()) {
                // Each child gets its share. Example: child quantity 2, parent quantity 4,
                // processing 2 gives 1.
                val quantity = child.quantity / parentDetail.quantity * quantityToProcess
                // Child rows are saved only for DISH_BY_MATERIAL parents.
                if (markItemProcessing(quantity, child, isRecord && isParentChild))
                    processableDetails.add(child)
            }
        }

        // The parent is never recorded for DISH_BY_MATERIAL. A COMBO is recorded only if no child
        // was cooking before. Any other type is recorded whenever isRecord is true.
        val shouldRecord = isRecord
                && parentDetail.inventoryItemType != ProductType.DISH_BY_MATERIAL.type
                && (
                parentDetail.inventoryItemType == ProductType.COMBO.type && !hasChildrenCooking
                        || parentDetail.inventoryItemType != ProductType.COMBO.type
                )

        if (parentDetail.canProcess() && markItemProcessing(quantityToProcess, parentDetail, shouldRecord))
            processableDetails.add(parentDetail)

        return processableDetails
    }

    /**
     * Joins the per-kitchen results in kitchen list order.
     */
    suspend fun collectOrderDetails(order: OrderItem): List<OrderDetailItem> =
        withContext(Dispatchers.IO) {
            val details = mutableListOf<OrderDetailItem>()
            order.detailGroupByKitchenList.forEach { kitchen ->
                val kitchenDetails = collectKitchenDetails(kitchen)
                details.addAll(kitchenDetails)
            }
            details
        }

    suspend fun collectWrapperDetails(
        quantityToProcess: Double,
        wrapper: OrderDetailItemWrapper
    ): List<OrderDetailItem> =
        withContext(Dispatchers.IO) {
            val details = mutableListOf<OrderDetailItem>()

            // The top wrapper is marked with no rows, and its lines are left out of the result.
            // Only the stacked wrappers' lines, which are recorded, are returned.
            markWrapperProcessing(
                quantityToProcess = quantityToProcess,
                wrapper = wrapper,
                isRecord = false
            )

            wrapper.orderDetailStackList?.forEach { stackWrapper ->
                val stackDetails = markWrapperProcessing(
                    quantityToProcess = quantityToProcess,
                    wrapper = stackWrapper
                )
                details.addAll(stackDetails)
            }

            details
        }

    suspend fun collectKitchenDetails(kitchen: DetailGroupByKitchen): List<OrderDetailItem> =
        withContext(Dispatchers.IO) {
            val details = mutableListOf<OrderDetailItem>()
            // Each wrapper is processed with its parent's available quantity, read before marking.
            // A null group list returns an empty list.
            kitchen.groupDetailList?.forEach { wrapper ->
                val quantity = wrapper.orderDetail.getQuantityAvailableForProcess()

                val wrapperDetails = collectWrapperDetails(quantity, wrapper)
                details.addAll(wrapperDetails)
            } ?: return@withContext emptyList()

            details
        }

    /**
     * Looks up the order number from the order store when orderID is set, otherwise from the
     * booking store. A missing record leaves orderNo null.
     */
    fun recordProcessing(quantity: Double, detailItem: OrderDetailItem): Boolean {
        val orderNo = if (!detailItem.orderID.isNullOrEmpty())
            KitchenOrderDL.getInstance().getOrderItemById(detailItem.orderID ?: "")?.orderNo
        else
            DLBooking.getInstance().getBookingById(detailItem.bookingID ?: "")?.orderNo

        val now = Date()
        val userInfo = AppController.getInstance().dataStore.userInfo
        val kitchenDate = KitchenDate().apply {
            this.kitchenDateID = SystemUtils.helper.generateUuid()
            this.orderNo = orderNo
            // Order lines prefer the sent-to-kitchen ID and fall back to the order detail ID.
            // Booking lines use the booking detail ID.
            this.orderDetailIDSendKitchen =
                if (!detailItem.orderID.isNullOrEmpty())
                    detailItem.orderDetailIDSendKitchen ?: detailItem.orderDetailID
                else detailItem.bookingDetailID
            // Falls back to the addition item ID when the line has no item ID.
            this.inventoryItemID = detailItem.itemID ?: detailItem.inventoryItemAdditionID
            this.unitID = detailItem.unitID
            this.kitchenID = detailItem.kitchenID
            this.processingQuantity = quantity
            this.kitchenDateType = OrderDetailStatus.PROCESSING.type
            this.processingDate = now
            this.createdDate = now
            this.modifiedDate = now
            // Creator, modifier and sender are all the current user's full name, or null when no
            // user info is stored.
            this.createdBy = userInfo?.fullName
            this.modifiedBy = userInfo?.fullName
            this.senderName = userInfo?.fullName
            this.cancelQuantity = 0.0
            this.branchID = AppController.getInstance().dataStore.branchSelected?.branchID
            this.editMode = EditMode.ADD.value
        }

        return KitchenDateService.getInstance().saveKitchenDate(listOf(kitchenDate))
    }

    /**
     * Asks the booking detail store when the line has no order detail ID, and the order detail
     * store otherwise. As a member extension, it can only be called within OrderProcessor.
     */
    fun OrderDetailItem.hasNoChildMaterialNotProcessed(excludeChildIDs: String): Boolean {
        return if (this.orderDetailID.isNullOrEmpty())
            DLBookingDetail.getInstance().hasNoUnprocessedChildMaterial(
                nonNullString(this.bookingDetailID),
                excludeChildIDs
            )
        else
            DLOrderDetail.getInstance().hasNoChildMaterialNotProcessed(
                nonNullString(this.orderDetailID),
                excludeChildIDs
            )
    }

    /**
     * Groups the inventory details by order, then processes each detail's matching line. The
     * callback runs before each pair is added, and one order can appear in several pairs.
     */
    suspend fun collectOrderDetailsByOrder(
        quantityToProcess: Double,
        orderItems: List<OrderItem>,
        invDetails: List<TotalInventoryItemDetail>,
        addMaterialToPara: suspend (orderDetailItem: OrderItem, list: List<OrderDetailItem>) -> Unit
    ): List<Pair<OrderItem, List<OrderDetailItem>>> = withContext(Dispatchers.IO) {
        val result = mutableListOf<Pair<OrderItem, List<OrderDetailItem>>>()

        // Inventory details grouped by order ID, later keyed by order and booking IDs
        val orderCache: MutableMap<String, Pair<OrderItem, MutableList<TotalInventoryItemDetail>>> =
            mutableMapOf()

        // Inventory details with no orderID are dropped. The others are grouped under a
        // placeholder OrderItem until the real order is set below.
        invDetails.forEach { item ->
            val orderId = item.orderID ?: return@forEach
            val entry = orderCache.getOrPut(orderId) { Pair(OrderItem(), mutableListOf()) }
            // getOrPut has already stored the entry and the list is changed in place, so this only
            // writes back the same pair.
            orderCache[orderId] = Pair(entry.first, entry.second.apply { add(item) })
        }

        // Each order item replaces its placeholder under both its orderID and its bookingID, each
        // with a copied list. A booking key gets details only if some detail's orderID equals that
        // booking ID.
        orderItems.forEach { item ->
            val orderID = item.orderID.orEmpty()
            val bookingId = item.bookingID.orEmpty()
            if (orderID.isNotEmpty()) {
                val entry = orderCache[orderID]
                orderCache[orderID] = Pair(item, entry?.second.orEmpty().toMutableList())
            }
            if (bookingId.isNotEmpty()) {
                val entry = orderCache[bookingId]
                orderCache[bookingId] = Pair(item, entry?.second.orEmpty().toMutableList())
            }
        }

        orderCache.forEach { (_, pair) ->
            val order = pair.first
            val invDetailList = pair.second

            // Maps detail ID to wrapper or line. Entries of any other type go under the empty key,
            // and later duplicates overwrite earlier ones.
            val allDetail: MutableMap<String?, Any> = mutableMapOf()
            order.mappingViewItemDetailList?.forEach {
                val detailId =
                    if (it is OrderDetailItemWrapper) it.orderDetail.orderDetailID ?: it.orderDetail.bookingDetailID
                    else if (it is OrderDetailItem) it.orderDetailID ?: it.bookingDetailID
                    else ""
                allDetail[detailId.orEmpty()] = it
            }

            // A detail whose ID matches nothing, or matches an entry of another type, is skipped.
            // Each match uses the same quantityToProcess.
            invDetailList.forEach {
                val detailItem = allDetail[it.detailID]

                when (detailItem) {
                    is OrderDetailItemWrapper -> {
                        val result1 = collectWrapperDetails(
                            quantityToProcess = quantityToProcess,
                            wrapper = detailItem
                        )
                        addMaterialToPara(order, result1)
                        result.add(Pair(order, result1))
                    }
                    is OrderDetailItem -> {
                        val result1 = collectProcessableDetails(
                            quantityToProcess = quantityToProcess,
                            detailItem = detailItem,
                            orderItem = order
                        )
                        addMaterialToPara(order, result1)
                        result.add(Pair(order, result1))
                    }
                }
            }
        }

        result
    }

}
