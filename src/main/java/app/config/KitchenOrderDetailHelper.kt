/*
 * Walks an order's kitchen-display tree and, for each detail line, marks it served or returned,
 * checks whether it is complete, or flattens it into lists. The tree is an OrderItem holding
 * DetailGroupByKitchen groups, each group holding OrderDetailItemWrapper roots with child lists
 * and stacked wrappers. Lines that carry an orderID take the return path, which moves
 * orderDetailStatus toward SendState.RETURNED; all other lines take the serve path, which moves
 * bookingDetailStatus toward BookingDetailStatus.PAID. Both paths change the OrderDetailItem
 * objects in place, set them to EditMode.EDIT and, when processing is triggered, save a
 * KitchenDate through KitchenDateService. For combo and dish-by-material roots, the children are
 * updated first, and the root is completed only after DLOrderDetail or DLBookingDetail reports
 * that no unserved child material remains.
 */
package app.config

import app.api.BookingDetailStatus
import app.api.EditMode
import app.api.KitchenSendMode
import app.api.ProductType
import app.api.SendState
import app.core.AppController
import app.kitchen.data.KitchenDateService
import app.kitchen.data.KitchenOrderDL
import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBooking
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBookingDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.KitchenDate
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.util.Date

/**
 * Has no fields, so every method works only on the objects passed in and on the singletons it
 * calls.
 */
class KitchenOrderDetailHelper {

    fun checkOrderCompleted(orderItem: OrderItem) = isOrderCompleted(orderItem)

    /**
     * Returns false at the first wrapper, in any kitchen group, that isWrapperCompleted rejects.
     * Groups with a null detail list are skipped, so an order with no groups, or with only empty
     * groups, counts as completed.
     */
    private fun isOrderCompleted(item: OrderItem): Boolean {
        for (group in item.detailGroupByKitchenList) {
            val wrappers = group.groupDetailList ?: continue
            for (wrapper in wrappers) {
                if (!isWrapperCompleted(wrapper)) return false
            }
        }
        return true
    }

    /**
     * Returns a one-element list holding the same object it was given, not a copy, after hiding
     * that object if it is cancelled.
     */
    fun flattenDetail(orderDetailItem: OrderDetailItem): List<OrderDetailItem> {
        orderDetailItem.markCancelledAsHidden()
        return mutableListOf(orderDetailItem)
    }

    /**
     * The result is the master line followed by its children in list order, and each cancelled
     * line is hidden along the way. Stacked wrappers in orderDetailStackList are not included. A
     * null or empty child list yields only the master.
     */
    fun flattenWrapper(wrapper: OrderDetailItemWrapper): List<OrderDetailItem> {
        val masterDetail = wrapper.orderDetail
        val childList = wrapper.childList

        val detailList = mutableListOf<OrderDetailItem>()

        masterDetail.markCancelledAsHidden()
        detailList.add(masterDetail)

        if (childList.isNullOrEmpty()) return detailList

        for (child in childList) {
            child.markCancelledAsHidden()
            detailList.add(child)
        }
        return detailList
    }

    /**
     * A line counts as cancelled if either of its two status fields says so. Lines that are not
     * cancelled are left untouched, so this never un-hides a line that was hidden earlier.
     */
    fun OrderDetailItem.markCancelledAsHidden() {
        if (this.orderDetailStatus == SendState.CANCELED.type
            || this.bookingDetailStatus == BookingDetailStatus.CANCELED.type
        ) {
            this.isHide = true
            this.editMode = EditMode.EDIT.value
        }
    }

    /**
     * Serves the root and children of one wrapper and returns the lines that changed. A null or
     * 0.0 quantity means each line is served whatever it has available; any other value is applied
     * to every eligible line alike. Lines whose bookingDetailStatus is already at or above PAID
     * are skipped. For combo and dish-by-material roots, the root is put at the front of the
     * result once any child changed, even if the root itself could not be completed.
     */
    fun collectItemsToServe(
        quantity: Double?,
        rootWrapper: OrderDetailItemWrapper,
        triggerProcessing: Boolean = true
    ): List<OrderDetailItem> {
        val root = rootWrapper.orderDetail
        val children = rootWrapper.childList

        val itemsToRemove = mutableListOf<OrderDetailItem>()

        // Composite roots are handled children first; the root's own state follows from what the
        // database reports about its children.
        if (root.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
            || root.inventoryItemType == ProductType.COMBO.type
        ) {
            if (!children.isNullOrEmpty()) {
                // KitchenDate records are written per child only under a dish-by-material root.
                // Under a combo root the children are updated without records, and the record is
                // written for the root below.
                val trigger = triggerProcessing && root.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                // Add ALL eligible children to the initial patch list
                for (child in children) {
                    if (child.bookingDetailStatus >= BookingDetailStatus.PAID.type) continue
                    val processed = when {
                        quantity != null && quantity != 0.0 -> serveQuantity(quantity, child, trigger)
                        else -> serveAvailable(child, trigger)
                    }
                    if (processed) itemsToRemove.add(child)
                }
            }

            // Example: children A and B were served. ids becomes their IDs joined with ", "
            // (orderDetailID is preferred over bookingDetailID), and the root is checked against
            // the database with that list.
            if (itemsToRemove.isNotEmpty()) {
                val ids = itemsToRemove.joinToString { ListUtils.nullToEmpty(it.orderDetailID ?: it.bookingDetailID) }
                val patched = updateDetailInDatabase(root, ids)
                // The root is served in full only when no other child material remains unserved.
                // Here the trigger is reversed: only a combo root writes its own record.
                if (patched) {
                    val trigger = triggerProcessing && root.inventoryItemType == ProductType.COMBO.type
                    serveAvailable(root, trigger)
                }
                // Add root parent at position 0
                itemsToRemove.add(0, root)
            }
        } else {
            // Plain roots: the root is served with the caller's trigger. Its children are then
            // served the same way but never write records.
            if (root.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                val rootProcessed = when {
                    quantity != null && quantity != 0.0 -> serveQuantity(quantity, root, triggerProcessing)
                    else -> serveAvailable(root, triggerProcessing)
                }
                if (rootProcessed) itemsToRemove.add(root)
            }

            if (!children.isNullOrEmpty()) {
                for (child in children) {
                    if (child.bookingDetailStatus >= BookingDetailStatus.PAID.type) continue
                    val childProcessed = when {
                        quantity != null && quantity != 0.0 -> serveQuantity(quantity, child, false)
                        else -> serveAvailable(child, false)
                    }
                    if (childProcessed) itemsToRemove.add(child)
                }
            }
        }

        return itemsToRemove
    }

    /**
     * Order-detail counterpart of collectItemsToServe. A line is eligible when its
     * orderDetailStatus is below RETURNED, and returnQuantity or returnAvailable does the update.
     * A null or 0.0 quantity again means use what each line has available.
     */
    fun collectItemsToReturn(
        quantity: Double?,
        rootWrapper: OrderDetailItemWrapper,
        triggerProcessing: Boolean = true
    ): List<OrderDetailItem> {
        val root = rootWrapper.orderDetail
        val children = rootWrapper.childList

        val itemsToRemove = mutableListOf<OrderDetailItem>()

        if (root.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
            || root.inventoryItemType == ProductType.COMBO.type
        ) {
            if (!children.isNullOrEmpty()) {
                val trigger = triggerProcessing && root.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                for (child in children) {
                    // Children that are already returned, or at any status ranked above it, are
                    // left alone.
                    if (child.orderDetailStatus >= SendState.RETURNED.type) continue
                    val processed = when {
                        quantity != null && quantity != 0.0 -> returnQuantity(quantity, child, trigger)
                        else -> returnAvailable(child, trigger)
                    }
                    if (processed) itemsToRemove.add(child)
                }
            }

            // The root is checked against the database using the IDs of the children just
            // returned, joined with ", ". Once any child changed, the root is put at index 0 of
            // the result.
            if (itemsToRemove.isNotEmpty()) {
                val ids = itemsToRemove.joinToString { ListUtils.nullToEmpty(it.orderDetailID ?: it.bookingDetailID) }
                val patched = updateDetailInDatabase(root, ids)
                // Only a combo root writes its own record at this step; under a dish-by-material
                // root, the children have already written theirs.
                if (patched) {
                    val trigger = triggerProcessing && root.inventoryItemType == ProductType.COMBO.type
                    returnAvailable(root, trigger)
                }
                itemsToRemove.add(0, root)
            }
        } else {
            // Non-composite root: it is returned only if it has not yet reached RETURNED. Its
            // children follow without records.
            if (root.orderDetailStatus < SendState.RETURNED.type) {
                val rootProcessed = when {
                    quantity != null && quantity != 0.0 -> returnQuantity(quantity, root, triggerProcessing)
                    else -> returnAvailable(root, triggerProcessing)
                }
                if (rootProcessed) itemsToRemove.add(root)
            }

            if (!children.isNullOrEmpty()) {
                for (child in children) {
                    if (child.orderDetailStatus >= SendState.RETURNED.type) continue
                    val childProcessed = when {
                        quantity != null && quantity != 0.0 -> returnQuantity(quantity, child, false)
                        else -> returnAvailable(child, false)
                    }
                    if (childProcessed) itemsToRemove.add(child)
                }
            }
        }

        return itemsToRemove
    }

    /**
     * Does anything only when the order has kitchen groups and the given detail is already
     * RETURNED or PAID. It then finds the group with the same detailGroupByKitchenID and searches
     * that group's wrappers in order. It stops at the first wrapper whose stacks report a match.
     * If no group matches, it returns without changes.
     */
    fun syncServedDetail(order: OrderItem, orderDetail: OrderDetailItem) {
        // Order details without a booking detail are matched by order detail ID, the rest by booking detail ID
        val isOrderDetail = !orderDetail.orderDetailID.isNullOrEmpty() && orderDetail.bookingDetailID.isNullOrEmpty()
        if (!order.detailGroupByKitchenList.isNullOrEmpty()
            && (orderDetail.orderDetailStatus == SendState.RETURNED.type
                    || orderDetail.bookingDetailStatus == BookingDetailStatus.PAID.type)
        ) {
            if (!order.detailGroupByKitchenList.isNullOrEmpty()) {
                // The group is matched by detailGroupByKitchenID alone; if none matches, the
                // method exits.
                val kitchen = order.detailGroupByKitchenList.firstOrNull {
                    it.detailGroupByKitchenID == orderDetail.detailGroupByKitchenID
                } ?: return
                kitchen.groupDetailList?.let { wrappers ->
                    for (wrapper in wrappers) {
                        if (serveMatchingInStack(isOrderDetail, wrapper, orderDetail)) break
                    }
                }
            }
        }
    }

    /**
     * When isOrderDetail is set, lines are matched by orderDetailID and updated through
     * returnAvailable; otherwise they are matched by bookingDetailID and updated through
     * serveAvailable. In both cases no KitchenDate is written. Returns whether a match was found
     * and updated.
     */
    private fun serveIfMatched(isOrderDetail: Boolean, detail: OrderDetailItem, target: OrderDetailItem): Boolean {
        if (isOrderDetail) {
            if (detail.orderDetailID == target.orderDetailID) {
                returnAvailable(detail, false)
                return true
            }
        } else if (detail.bookingDetailID == target.bookingDetailID) {
            serveAvailable(detail, false)
            return true
        }
        return false
    }

    /**
     * Tries each stacked wrapper in order, checking the root first and then its children. The walk
     * ends at the first stack where the root or any child matched. A wrapper with no stacks
     * returns false.
     */
    private fun serveMatchingInStack(
        isOrderDetail: Boolean,
        wrapper: OrderDetailItemWrapper,
        target: OrderDetailItem
    ): Boolean {
        val stacks = wrapper.orderDetailStackList
        var isMatched = false
        if (stacks != null) {
            for (stackWrapper in stacks) {
                val root = stackWrapper.orderDetail
                val children = stackWrapper.childList
                isMatched = serveIfMatched(isOrderDetail, root, target)
                if (!children.isNullOrEmpty()) {
                    for (child in children) {
                        if (serveIfMatched(isOrderDetail, child, target)) return isMatched
                    }
                }
                if (isMatched) return isMatched
            }
        }
        return isMatched
    }

    /**
     * Which table is queried depends on the root's IDs. If orderDetailID is set, the order-detail
     * table is queried with that ID, the processed IDs and the orderID; otherwise the
     * booking-detail table is queried with bookingDetailID and the processed IDs. processIds is
     * the ", "-joined list of child IDs just updated. Returns the query's answer as is.
     */
    private fun updateDetailInDatabase(detail: OrderDetailItem, processIds: String): Boolean {
        val isCompleted: Boolean
        if (detail.orderDetailID.isNullOrEmpty().not()) {
            isCompleted = DLOrderDetail.getInstance()
                .hasNoChildMaterialNotServed(
                    ListUtils.nullToEmpty(detail.orderDetailID),
                    processIds,
                    detail.orderID.orEmpty()
                )
        } else {
            isCompleted = DLBookingDetail.getInstance()
                .hasNoUnservedChildMaterial(ListUtils.nullToEmpty(detail.bookingDetailID), processIds)
        }
        return isCompleted
    }

    /**
     * Applies a served quantity to a booking-detail line and sets its bookingDetailStatus.
     * Cancelled lines are refused with false and are not changed. cookedQuantityBefore keeps the
     * cooked value from before this call. A composite root with no parent jumps straight to fully
     * cooked and PAID, whatever the quantity. Any other line adds the quantity to cookedQuantity,
     * capped at quantity.
     */
    fun serveQuantity(
        quantity: Double,
        detailItem: OrderDetailItem,
        triggerProcessing: Boolean
    ): Boolean {
        if (detailItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type) {
            return false
        }
        detailItem.cookedQuantityBefore = detailItem.cookedQuantity
        val isRootParent = detailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                || detailItem.inventoryItemType == ProductType.COMBO.type
        if (isRootParent && detailItem.parentID.isNullOrEmpty()) {
            // Root parent: mark the whole quantity as cooked
            detailItem.cookedQuantity = detailItem.quantity
            // Always serve completely
            detailItem.bookingDetailStatus = BookingDetailStatus.PAID.type
            detailItem.cookingQuantity = detailItem.cookingQuantity

        } else {
            // cookingQuantity is kept in step with cooking. If it equals cooked, it grows by the
            // quantity. If it is ahead of cooked, it is re-based to cooked + quantity, but only
            // when the quantity covers the gap. Example: cooking 5, cooked 2, quantity 4 gives a
            // gap of 3; since 4 >= 3, cooking becomes 5 - 3 + 4 = 6. With quantity 1 it stays at
            // 5.
            if (detailItem.cookingQuantity == detailItem.cookedQuantity) {
                detailItem.cookingQuantity += quantity
            } else if (detailItem.cookingQuantity > detailItem.cookedQuantity) {
                val newCookingQuantity = detailItem.cookingQuantity - detailItem.cookedQuantity

                if (quantity >= newCookingQuantity) {
                    detailItem.cookingQuantity -= newCookingQuantity
                    detailItem.cookingQuantity += quantity
                }
            } else {
                detailItem.cookingQuantity - detailItem.cookedQuantity
            }

            // Example: the line's quantity is 3 and cooked is 1. Serving 5 gives 6, which is
            // capped to 3, so the line becomes PAID. Serving 1 gives 2, which is below 3, so the
            // line becomes PROCESSING.
            detailItem.cookedQuantity = detailItem.cookedQuantity + quantity

            if (detailItem.cookedQuantity > detailItem.quantity) {
                detailItem.cookedQuantity = detailItem.quantity
            }

            // cookingQuantity is also capped at the line's quantity, so it never reports more than
            // was ordered.
            if (detailItem.cookingQuantity > detailItem.quantity) {
                detailItem.cookingQuantity = detailItem.quantity
            }

            if (detailItem.cookedQuantity < detailItem.quantity) {
                detailItem.bookingDetailStatus = BookingDetailStatus.PROCESSING.type
            } else {
                detailItem.bookingDetailStatus = BookingDetailStatus.PAID.type
            }
        }


        // Every branch marks the line as edited. With triggerProcessing set, the result is whether
        // the KitchenDate save succeeded; without it, the result is always true.
        detailItem.editMode = EditMode.EDIT.value
        if (triggerProcessing) return saveReturnedQuantity(false, quantity, detailItem)
        return true
    }

    /**
     * Serves whatever getQuantityAvailableForServing reports for this line. By default a record is
     * written.
     */
    fun serveAvailable(detailItem: OrderDetailItem, triggerProcessing: Boolean = true): Boolean {
        val availableQty = detailItem.getQuantityAvailableForServing()
        return serveQuantity(availableQty, detailItem, triggerProcessing)
    }

    /**
     * Order-detail counterpart of serveQuantity, driving orderDetailStatus. Cancelled order
     * details return false. A composite root with no parent becomes fully cooked and RETURNED. Any
     * other line adjusts cookingQuantity the same way serveQuantity does, adds the quantity to
     * cookedQuantity with a cap at quantity, and becomes PROCESSING below the cap or RETURNED at
     * it.
     */
    fun returnQuantity(
        quantity: Double,
        detailItem: OrderDetailItem,
        triggerProcessing: Boolean
    ): Boolean {
        if (detailItem.orderDetailStatus == SendState.CANCELED.type) return false
        detailItem.cookedQuantityBefore = detailItem.cookedQuantity

        val isRootParent = detailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                || detailItem.inventoryItemType == ProductType.COMBO.type

        if (isRootParent && detailItem.parentID.isNullOrEmpty()) {
            detailItem.cookedQuantity = detailItem.quantity
            detailItem.orderDetailStatus = SendState.RETURNED.type
        } else {
            // Same re-basing as in serveQuantity. Example: cooking 4, cooked 4, quantity 2 gives
            // cooking 6.
            if (detailItem.cookingQuantity == detailItem.cookedQuantity) {
                detailItem.cookingQuantity += quantity
            } else if (detailItem.cookingQuantity > detailItem.cookedQuantity) {
                val newCookingQuantity = detailItem.cookingQuantity - detailItem.cookedQuantity

                if (quantity >= newCookingQuantity) {
                    detailItem.cookingQuantity -= newCookingQuantity
                    detailItem.cookingQuantity += quantity
                }
            } else {
                detailItem.cookingQuantity - detailItem.cookedQuantity
            }

            detailItem.cookedQuantity += quantity
            if (detailItem.cookedQuantity > detailItem.quantity) {
                detailItem.cookedQuantity = detailItem.quantity
            }

            if (detailItem.cookedQuantity < detailItem.quantity) {
                detailItem.orderDetailStatus = SendState.PROCESSING.type
            } else {
                detailItem.orderDetailStatus = SendState.RETURNED.type
            }
        }
        // With triggerProcessing set, a KitchenDate of the returned type is saved and its save
        // result is returned; without it, the result is always true.
        detailItem.editMode = EditMode.EDIT.value
        if (triggerProcessing) return saveReturnedQuantity(true, quantity, detailItem)
        return true
    }

    /**
     * Uses the same serving-available amount as serveAvailable, but applies it through the return
     * path.
     */
    fun returnAvailable(detailItem: OrderDetailItem, triggerProcessing: Boolean = true): Boolean {
        val availableQty = detailItem.getQuantityAvailableForServing()
        return returnQuantity(availableQty, detailItem, triggerProcessing)
    }

    /**
     * Builds one new KitchenDate with a freshly generated UUID. The current time is used as its
     * returned, created and modified date, and the logged-in user's full name as creator, modifier
     * and sender. The record is saved alone, and the service's result is returned. The item ID
     * falls back to inventoryItemAdditionID when itemID is null.
     */
    private fun saveReturnedQuantity(isReturn: Boolean, quantity: Double, detailItem: OrderDetailItem): Boolean {
        val nowDate = Date()
        val loginName = AppController.getInstance().dataStore.userInfo?.fullName

        val kitchenDate = KitchenDate().apply {
            kitchenDateID = SystemUtils.generateUuid()
            inventoryItemID = detailItem.itemID ?: detailItem.inventoryItemAdditionID
            unitID = detailItem.unitID
            kitchenID = detailItem.kitchenID
            returnedQuantity = quantity
            returnedOrderDate = nowDate
            createdDate = nowDate
            modifiedDate = nowDate
            createdBy = loginName
            modifiedBy = loginName

            senderName = loginName
            cancelQuantity = 0.0
            branchID = AppController.getInstance().dataStore.branchSelected?.branchID
            editMode = EditMode.ADD.value
        }
        // A return record takes its order number from the order looked up by orderID, and its
        // send-kitchen ID falls back to orderDetailID. A serve record takes the booking's order
        // number and the booking detail ID. If the lookup finds nothing, these fields and
        // kitchenDateType stay unset, but the record is still saved.
        if (isReturn) {
            val orderID = detailItem.orderID
            val item = orderID?.let { KitchenOrderDL.getInstance().getOrderItemById(it) }
            item?.apply {
                kitchenDate.orderDetailIDSendKitchen = detailItem.orderDetailIDSendKitchen ?: detailItem.orderDetailID
                kitchenDate.orderNo = orderNo
                kitchenDate.kitchenDateType = SendState.RETURNED.type
            }
        } else {
            val bookingID = detailItem.bookingID
            val item = bookingID?.let { DLBooking.getInstance().getBookingById(bookingID) }
            item?.let {
                kitchenDate.orderDetailIDSendKitchen = detailItem.bookingDetailID
                kitchenDate.orderNo = it.orderNo
                kitchenDate.kitchenDateType = BookingDetailStatus.PAID.type
            }
        }
        return KitchenDateService.getInstance().saveKitchenDates(listOf(kitchenDate))
    }

    /**
     * Returns the first wrapper that has children and whose root's order-detail or booking-detail
     * ID equals item.parentID. A null parentID never matches: a null root ID short-circuits to
     * false, and a non-null one is not equal to null.
     */
    fun findParentWrapper(
        wrappers: List<OrderDetailItemWrapper>?,
        item: OrderDetailItem
    ): OrderDetailItemWrapper? {
        if (wrappers.isNullOrEmpty()) return null
        for (wrapper in wrappers) {
            val root = wrapper.orderDetail
            val children = wrapper.childList
            if (children.isNullOrEmpty()) continue
            if (root.orderDetailID?.equals(item.parentID) == true
                || root.bookingDetailID?.equals(item.parentID) == true
            ) {
                return wrapper
            }
        }
        return null
    }

    /**
     * Returns the first group whose detailGroupByKitchenID equals the item's and which contains
     * the item's parent wrapper. Top-level items, which have no parentID, therefore never find a
     * group.
     */
    fun findKitchenForItem(
        detailGroupByKitchenList: List<DetailGroupByKitchen>,
        item: OrderDetailItem
    ): DetailGroupByKitchen? {
        for (kitchen in detailGroupByKitchenList) {
            if (kitchen.detailGroupByKitchenID != item.detailGroupByKitchenID) continue
            val wrappers = kitchen.groupDetailList
            if (wrappers.isNullOrEmpty()) continue
            val parentWrapper = findParentWrapper(wrappers, item)
            if (parentWrapper == null) continue
            return kitchen
        }
        return null
    }

    /**
     * The wrapper is found by == (its equals) among the groups that share its
     * detailGroupByKitchenID. Other groups are never searched.
     */
    fun findKitchenForWrapper(
        detailGroupByKitchenList: List<DetailGroupByKitchen>,
        itemWrapper: OrderDetailItemWrapper
    ): DetailGroupByKitchen? {
        for (kitchen in detailGroupByKitchenList) {
            if (kitchen.detailGroupByKitchenID != itemWrapper.detailGroupByKitchenID) continue
            val wrappers = kitchen.groupDetailList
            if (wrappers.isNullOrEmpty()) continue
            for (wrapperItem in wrappers) {
                if (wrapperItem == itemWrapper) return kitchen
            }
        }
        return null
    }

    /**
     * Same search as findKitchenForItem, but returns the parent wrapper instead of the group.
     */
    fun findWrapperForItem(
        detailGroupByKitchenList: List<DetailGroupByKitchen>,
        item: OrderDetailItem
    ): OrderDetailItemWrapper? {
        for (kitchen in detailGroupByKitchenList) {
            if (kitchen.detailGroupByKitchenID != item.detailGroupByKitchenID) continue
            val wrappers = kitchen.groupDetailList
            if (wrappers.isNullOrEmpty()) continue
            val parentWrapper = findParentWrapper(wrappers, item)
            if (parentWrapper == null) continue
            return parentWrapper
        }
        return null
    }

    /**
     * Wraps serveQuantity for a single line. The list is empty when the line is already PAID or
     * higher, or when serving failed.
     */
    private fun serveAsList(quantity: Double, updatedDetail: OrderDetailItem, triggerProcessing: Boolean): List<OrderDetailItem> {
        val result = mutableListOf<OrderDetailItem>()
        // Only add if not yet paid and served
        if (updatedDetail.bookingDetailStatus < BookingDetailStatus.PAID.type) {
            val success = serveQuantity(quantity, updatedDetail, triggerProcessing)
            if (success) result.add(updatedDetail)
        }
        return result
    }

    /**
     * Wraps returnQuantity for a single line. The list is empty when the line is already RETURNED
     * or higher, or when returning failed.
     */
    private fun returnAsList(quantity: Double, updatedDetail: OrderDetailItem, triggerProcessing: Boolean): List<OrderDetailItem> {
        val result = mutableListOf<OrderDetailItem>()
        // Only add if not yet returned and returned now
        if (updatedDetail.orderDetailStatus < SendState.RETURNED.type) {
            val success = returnQuantity(quantity, updatedDetail, triggerProcessing)
            if (success) result.add(updatedDetail)
        }
        return result
    }

    /**
     * Updates the top wrapper without writing records. Then it processes each stacked wrapper with
     * records written by default and returns only the lines changed in those stacks.
     */
    private fun collectServingItems(quantity: Double?, wrapper: OrderDetailItemWrapper): List<OrderDetailItem> {
        val all = mutableListOf<OrderDetailItem>()
        collectItemsToServe(quantity, wrapper, triggerProcessing = false)
        val stacks = wrapper.orderDetailStackList
        if (stacks != null) {
            for (stackWrapper in stacks) {
                val stackItems = collectItemsToServe(quantity, stackWrapper)
                if (stackItems.isNotEmpty()) all.addAll(stackItems)
            }
        }
        return all
    }

    /**
     * Return-path twin of collectServingItems: the top wrapper is updated without records, and
     * only the lines changed in the stacks are returned.
     */
    private fun collectReturnItems(quantity: Double?, wrapper: OrderDetailItemWrapper): List<OrderDetailItem> {
        val all = mutableListOf<OrderDetailItem>()
        collectItemsToReturn(quantity, wrapper, triggerProcessing = false)
        val stacks = wrapper.orderDetailStackList
        if (stacks != null) {
            for (stackWrapper in stacks) {
                val stackItems = collectItemsToReturn(quantity, stackWrapper)
                if (stackItems.isNotEmpty()) all.addAll(stackItems)
            }
        }
        return all
    }

    /**
     * Updates one item, then the matching line in each stack of the item's parent wrapper, and
     * finally the parent root when the database reports no unserved child material. An item with
     * an orderID takes the return path; every other item takes the serve path. A quantity of 0.0
     * means use what is available. Returns the parent wrapper, which is null when the item has no
     * parent in its group, together with the stacked lines that changed. The item itself is not in
     * that list.
     */
    fun serveDetailAndGetWrapper(
        quantity: Double,
        orderItem: OrderItem,
        item: OrderDetailItem
    ): Pair<OrderDetailItemWrapper?, MutableList<OrderDetailItem>> {
        val isReturn = !item.orderID.isNullOrEmpty()
        // The item is updated directly first, without a record. The same item is not found again
        // in the stacks below unless a stack holds the same line.
        serveItem(quantity, item, false)

        val allUpdatedItems = mutableListOf<OrderDetailItem>()
        val targetWrapper = findWrapperForItem(orderItem.detailGroupByKitchenList, item)
        if (targetWrapper != null) {
            val stacks = targetWrapper.orderDetailStackList ?: emptyList()
            for (stackWrapper in stacks) {
                val root = stackWrapper.orderDetail
                val children = stackWrapper.childList ?: continue
                val rootType = root.inventoryItemType
                val isDishOrCombo = rootType == ProductType.DISH_BY_MATERIAL.type || rootType == ProductType.COMBO.type
                // Only combo and dish-by-material stack roots that have at least one child are
                // processed.
                if (!isDishOrCombo || children.isEmpty()) continue
                val isDishByMaterial = root.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                // Computed before the target child is touched, so the combo check below reflects
                // the children's state from before this call.
                val isAllChildrenNotProcessing = children.none { it.cookingQuantity > 0 }

                // Return items are matched by orderDetailID, serve items by bookingDetailID.
                val targetChild = children.firstOrNull { c ->
                    if (isReturn) c.orderDetailID == item.orderDetailID
                    else c.bookingDetailID == item.bookingDetailID
                }
                if (targetChild != null) {
                    // A record is written for the child only under a dish-by-material root.
                    if (isReturn && targetChild.orderDetailStatus < SendState.RETURNED.type) {
                        val success = if (quantity == 0.0) returnAvailable(targetChild, isDishByMaterial) else returnQuantity(quantity, targetChild, isDishByMaterial)
                        if (success) allUpdatedItems.add(targetChild)
                    } else if (targetChild.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                        val success = if (quantity == 0.0) serveAvailable(targetChild, isDishByMaterial) else serveQuantity(quantity, targetChild, isDishByMaterial)
                        if (success) allUpdatedItems.add(targetChild)
                    }
                }

                // Combo with no child in progress: record processing for the combo itself
                if (root.inventoryItemType == ProductType.COMBO.type && isAllChildrenNotProcessing) {
                    val availableProcessingQuantity = root.getQuantityAvailableForProcess()
                    OrderProcessor().recordProcessing(availableProcessingQuantity, root)
                }
            }

            // Update main details
            val root = targetWrapper.orderDetail
            // The IDs of all stacked lines just updated, joined with ", ", are checked against the
            // parent root's remaining child material.
            val processIds = allUpdatedItems.joinToString { detail ->
                ListUtils.nullToEmpty(detail.orderDetailID ?: detail.bookingDetailID)
            }
            val isCompleted = updateDetailInDatabase(root, processIds)
            if (isCompleted) {
                // The root is completed only if no updated line still has quantity left to serve.
                // Only a combo root writes its own record at this point.
                val compoMater = allUpdatedItems.firstOrNull { it.getQuantityAvailableForServing() > 0.0 }
                if (compoMater == null) {
                    val isCombo = root.inventoryItemType == ProductType.COMBO.type
                    if (isReturn) {
                        if (root.orderDetailStatus < SendState.RETURNED.type) {
                            val serveAvailableValue = root.getQuantityAvailableForServing()
                            returnQuantity(serveAvailableValue, root, isCombo)
                        }
                    } else {
                        if (root.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                            val serveAvailableValue = root.getQuantityAvailableForServing()
                            serveQuantity(serveAvailableValue, root, isCombo)
                        }
                    }
                }
            }

        }
        return Pair(targetWrapper, allUpdatedItems)

    }


    /**
     * Chooses the path by orderID: blank means the serve path on booking details, present means
     * the return path on order details.
     */
    fun serveItem(quantity: Double, item: OrderDetailItem, triggerProcessing: Boolean): List<OrderDetailItem> {
        return if (item.orderID.isNullOrEmpty()) {
            serveAsList(quantity, item, triggerProcessing)
        } else {
            returnAsList(quantity, item, triggerProcessing)
        }
    }

    /**
     * A group with a null detail list counts as completed. Otherwise every wrapper must pass
     * hasUnservedWrapper.
     */
    fun isKitchenCompleted(detailGroupKitchen: DetailGroupByKitchen): Boolean {
        val wrappers = detailGroupKitchen.groupDetailList  ?: return true
        for (wrapper in wrappers) {
            if (hasUnservedWrapper(wrapper)) return false
        }
        return true
    }

    /**
     * Keeps only the groups whose header type is ITEMS_BY_KITCHEN_GROUP, in their original order.
     */
    fun getKitchenOrderItems(orderItem: OrderItem): List<DetailGroupByKitchen> {
        val items = orderItem.detailGroupByKitchenList

        val kitchenList = mutableListOf<DetailGroupByKitchen>()
        for (item in items) {
            if (item.eDetailGroupHeaderType == KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
                kitchenList.add(item)
            }
        }
        return kitchenList
    }

    /**
     * False whenever the item has no parent wrapper in its group, which includes every top-level
     * item. Otherwise the answer is whether that parent wrapper is complete.
     */
    fun isKitchenItemCompleted(
        detailGroupByKitchenList: List<DetailGroupByKitchen>,
        item: OrderDetailItem
    ): Boolean {
        val kitchen = findKitchenForItem(detailGroupByKitchenList, item) ?: return false
        val wrappers = kitchen.groupDetailList
        if (wrappers.isNullOrEmpty()) return false
        val parentWrapper = findParentWrapper(kitchen.groupDetailList, item) ?: return false
        return isWrapperCompleted(parentWrapper)
    }

    /**
     * Calling this changes state: it serves or returns the lines in the wrapper's stacks, choosing
     * the path by the root's orderID. It returns null when the wrapper has no stacks.
     */
    fun getItemsForWrapper(quantity: Double?, item: OrderDetailItemWrapper): List<OrderDetailItem>? {
        if (!item.orderDetailStackList.isNullOrEmpty()) {
            val returnData = item.orderDetail.orderID.isNullOrEmpty().not()
            return if (returnData) {
                collectReturnItems(quantity, item)
            } else {
                collectServingItems(quantity, item)
            }
        }
        return null
    }

    /**
     * For a plain root, the wrapper is unserved when the root is below RETURNED (order detail) or
     * below PAID (booking detail). Composite roots are judged only by their children. A line with
     * neither ID counts as served, and a composite root with no children is never unserved.
     */
    fun hasUnservedWrapper(wrapper: OrderDetailItemWrapper): Boolean {
        val masterDetail = wrapper.orderDetail
        val childList = wrapper.childList

        val productType = ProductType.fromType(masterDetail.inventoryItemType)
        if (productType != ProductType.COMBO && productType != ProductType.DISH_BY_MATERIAL) {
            if (masterDetail.orderDetailID.isNullOrEmpty().not()) {
                return masterDetail.orderDetailStatus < SendState.RETURNED.type
            } else if (masterDetail.bookingDetailID.isNullOrEmpty().not()) {
                return masterDetail.bookingDetailStatus < BookingDetailStatus.PAID.type
            }
        } else {
            childList?.forEach {
                if (it.orderDetailID.isNullOrEmpty().not()) {
                    if (it.orderDetailStatus < SendState.RETURNED.type) {
                        return true
                    }
                } else if (it.bookingDetailID.isNullOrEmpty().not()) {
                    if (it.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * True as soon as any wrapper in any group is unserved. Groups with a null detail list are
     * skipped.
     */
    fun hasUnservedOrder(orderItem: OrderItem): Boolean {
        return orderItem.detailGroupByKitchenList.any { group ->
            group.groupDetailList?.any { wrapper ->
                hasUnservedWrapper(wrapper)
            } ?: false
        }
    }

    /**
     * Uses the same split as hasUnservedWrapper. The difference is that a cancelled line counts as
     * completed only once it is hidden (see markCancelledAsHidden); a visible cancelled line
     * blocks completion. Example: a child with CANCELED status and isHide false makes the wrapper
     * incomplete until it is hidden.
     */
    fun isWrapperCompleted(itemWraper: OrderDetailItemWrapper): Boolean {
        val item = itemWraper.orderDetail
        val childs = itemWraper.childList

        val productType = ProductType.fromType(item.inventoryItemType)

        if (productType != ProductType.COMBO && productType != ProductType.DISH_BY_MATERIAL) {
            when {
                item.orderDetailID.isNullOrEmpty().not() -> {
                    if (item.orderDetailStatus == SendState.CANCELED.type) {
                        if (item.isHide.not()) return false
                    } else if (item.orderDetailStatus < SendState.RETURNED.type) {
                        return false
                    }
                }

                item.bookingDetailID.isNullOrEmpty().not() -> {
                    if (item.bookingDetailStatus == BookingDetailStatus.CANCELED.type) {
                        if (item.isHide.not()) return false
                    } else if (item.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                        return false
                    }
                }
            }
        } else {
            childs?.forEach {
                when {
                    it.orderDetailID.isNullOrEmpty().not() -> {
                        if (it.orderDetailStatus == SendState.CANCELED.type) {
                            if (it.isHide.not()) return false
                        } else if (it.orderDetailStatus < SendState.RETURNED.type) {
                            return false
                        }
                    }

                    it.bookingDetailID.isNullOrEmpty().not() -> {
                        if (it.bookingDetailStatus == BookingDetailStatus.CANCELED.type) {
                            if (it.isHide.not()) return false
                        } else if (it.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Composite-typed lines are checked only when they have a parent; a composite root with no
     * parent always passes. Non-composite lines are checked only when they have no parent; a
     * non-composite child always passes. Each check follows the rules of isWrapperCompleted.
     */
    fun OrderDetailItem.isDetailCompleted(): Boolean {
        val productType = ProductType.fromType(this.inventoryItemType)
        if (productType == ProductType.COMBO || productType == ProductType.DISH_BY_MATERIAL) {
            if (this.parentID.isNullOrEmpty().not()) {
                when {
                    this.orderDetailID.isNullOrEmpty().not() -> {
                        if (this.orderDetailStatus == SendState.CANCELED.type) {
                            if (this.isHide.not()) return false
                        } else if (this.orderDetailStatus < SendState.RETURNED.type) {
                            return false
                        }
                    }

                    this.bookingDetailID.isNullOrEmpty().not() -> {
                        if (this.bookingDetailStatus == BookingDetailStatus.CANCELED.type) {
                            if (this.isHide.not()) return false
                        } else if (this.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                            return false
                        }
                    }
                }
            }
        } else if (this.parentID.isNullOrEmpty()) {
            when {
                this.orderDetailID.isNullOrEmpty().not() -> {
                    if (this.orderDetailStatus == SendState.CANCELED.type) {
                        if (this.isHide.not()) return false
                    } else if (this.orderDetailStatus < SendState.RETURNED.type) {
                        return false
                    }
                }

                this.bookingDetailID.isNullOrEmpty().not() -> {
                    if (this.bookingDetailStatus == BookingDetailStatus.CANCELED.type) {
                        if (this.isHide.not()) return false
                    } else if (this.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Side effect: serves or returns all available quantity in each wrapper's stacks, because
     * getItemsForWrapper is called with a null quantity. Returns null when the group has no
     * wrappers, and an empty list when none of its wrappers has stacks.
     */
    fun getKitchenGroupItems(objGroupByKitchen: DetailGroupByKitchen): List<OrderDetailItem>? {
        val detailData = objGroupByKitchen.groupDetailList

        if (!detailData.isNullOrEmpty()) {
            val detailList: MutableList<OrderDetailItem> = mutableListOf()
            for (detail in detailData) {
                val items = getItemsForWrapper(null, detail)
                if (!items.isNullOrEmpty()) detailList.addAll(items)
            }
            return detailList
        }
        return null
    }

    /**
     * Collects across all groups and never returns null, although the declared type allows it.
     */
    fun getAllItems(orderItem: OrderItem): List<OrderDetailItem>? {
        val detailList: MutableList<OrderDetailItem> = mutableListOf()
        for (item in orderItem.detailGroupByKitchenList) {
            val items = getKitchenGroupItems(item)
            if (!items.isNullOrEmpty()) detailList.addAll(items)
        }
        return detailList
    }

    /**
     * Returns null when the wrapper has no stacks. This path only reads lines and hides the
     * cancelled ones; it does not serve them.
     */
    fun getWrapperItems(item: OrderDetailItemWrapper): List<OrderDetailItem>? {
        if (!item.orderDetailStackList.isNullOrEmpty()) {
            return flattenStackWithChildren(item)
        }
        return null
    }

    /**
     * Flattens each wrapper into its master and children, hiding cancelled lines. Stacks are not
     * included. Returns null when the group has no wrappers.
     */
    fun getKitchenGroupDetails(objGroupByKitchen: DetailGroupByKitchen): List<OrderDetailItem>? {
        val detailData = objGroupByKitchen.groupDetailList

        if (!detailData.isNullOrEmpty()) {
            val detailList: MutableList<OrderDetailItem> = mutableListOf()
            for (detail in objGroupByKitchen.groupDetailList!!) {
                val items = flattenWrapper(detail)
                if (!items.isNullOrEmpty()) detailList.addAll(items)
            }
            return detailList
        }
        return null
    }

    /**
     * Concatenates the flattened lines of every group in group order. Groups with no wrappers add
     * nothing.
     */
    fun getAllDetailItems(orderItem: OrderItem): MutableList<OrderDetailItem> {
        val detailList: MutableList<OrderDetailItem> = mutableListOf()
        for (item in orderItem.detailGroupByKitchenList) {
            val items = getKitchenGroupDetails(item)
            if (!items.isNullOrEmpty()) detailList.addAll(items)
        }
        return detailList
    }

    /**
     * The top wrapper's own lines are hidden if cancelled but are not put in the result. The
     * result holds the master and children of each stacked wrapper, in stack order.
     */
    fun flattenStackWithChildren(item: OrderDetailItemWrapper): List<OrderDetailItem> {
        val itemList = mutableListOf<OrderDetailItem>()
        flattenWrapper(item)
        // Flatten each orderDetailStackList
        item.orderDetailStackList?.forEach { stackWrapper ->
            val children = flattenWrapper(stackWrapper)
            if (children.isNotEmpty()) itemList.addAll(children)
        }
        return itemList
    }

    /**
     * An empty list counts as completed. Otherwise the first line that fails isDetailCompleted
     * ends the check with false.
     */
    fun areAllItemsCompleted(itemDetailList: List<OrderDetailItem>): Boolean {
        for (itemDetail in itemDetailList) {
            if (itemDetail.isDetailCompleted().not()) {
                return false
            }
        }
        return true
    }

}
