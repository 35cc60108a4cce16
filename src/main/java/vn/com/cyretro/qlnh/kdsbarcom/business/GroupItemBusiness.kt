/*
 * Groups kitchen order lines for display. stackOrderDetails and stackSimpleOrderDetails first
 * attach child lines to their parents through wrapWithChildren or wrapSimpleWithChildren. They
 * then fold each wrapper into an earlier one that the matching predicates accept, adding its
 * quantities into the earlier line and recording a clone in that line's stack list.
 * groupTotalInventoryDetails separates addition lines from parent lines, merges the additions,
 * writes them into the parent descriptions and only then merges the parents, so the order of those
 * three calls matters. groupTotalInventoryItemForKitchenManager groups a JSON copy of items by
 * item id and recomputes totals for material-based dishes. Several functions change the lists or
 * items passed in rather than copying them.
 */
package vn.com.cyretro.qlnh.kdsbarcom.business

import android.text.TextUtils
import app.api.ProductType
import app.api.SendState
import app.setting.SettingManager
import app.util.formatCompact
import app.util.nullToEmpty
import app.config.OrderDetailSorter
import com.google.gson.reflect.TypeToken
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isHaveAddition
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapperSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.increaseQuantity
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.Money

/**
 * Holds no state of its own; results depend on the arguments, plus SettingManager, GsonHelper and
 * OrderDetailSorter where these are called.
 */
object GroupItemBusiness {

    /**
     * Wraps the raw lines with their children, which removes the child lines from inputList, and
     * returns only the wrappers that were not folded into an earlier one. The first wrapper of
     * each group keeps its own OrderDetailItem. Later matches add their quantity, served, cooking
     * and cooked amounts into that item, so the caller's objects change.
     */
    fun stackOrderDetails(inputList: MutableList<OrderDetailItem>): List<OrderDetailItemWrapper> {
        val wrapperList = wrapWithChildren(inputList)
        val mergedList = mutableListOf<OrderDetailItemWrapper>()

        for (wrapperItem in wrapperList) {
            val orderDetail = wrapperItem.orderDetail
            val productType = ProductType.fromType(orderDetail.inventoryItemType)
            // isProduct is true for a plain line: one with no additions that is not a combo.
            // Combos and lines with additions go through the child comparison further down
            // instead.
            val isProduct = !orderDetail.isHaveAddition() && productType != ProductType.COMBO

            if (!isProduct && productType != ProductType.COMBO && !orderDetail.isHaveAddition()) {
                continue
            }

            var matchFound = false
            for (mergedItem in mergedList) {
                val existingOrderDetail = mergedItem.orderDetail

                // Plain lines are checked only with isStackableOrderDetail. The continue moves on
                // to the next merged item without running the child comparison.
                if (isProduct) {
                    val clonedWrapper = wrapperItem.clone()
                    if (isStackableOrderDetail(orderDetail, existingOrderDetail)) {
                        matchFound = true
                        existingOrderDetail.increaseQuantity(orderDetail.quantity,
                            orderDetail.servedQuantity,
                            orderDetail.cookingQuantity,
                            orderDetail.cookedQuantity)
                        mergedItem.orderDetailStackList?.add(clonedWrapper)
                        break
                    }
                    continue
                }

                // For combos and lines with additions, the parents must match first, and then
                // their child lists must pair up entry by entry.
                if (isMatchingOrderDetail(orderDetail, existingOrderDetail)) {
                    val childList = wrapperItem.childList
                    val existingChildList = mergedItem.childList
                    // Null and empty child lists both count as zero, so a line without children
                    // can match another line without children.
                    val childCount = if (childList.isNullOrEmpty()) 0 else childList.size
                    val existingChildCount = if (existingChildList.isNullOrEmpty()) 0 else existingChildList.size

                    // Unequal child counts end the whole search over the merged items, not just
                    // this candidate. The wrapper is then listed on its own.
                    if (childCount != existingChildCount) {
                        break
                    }

                    var childMismatch = false
                    if (childCount > 0) {
                        // The !! operators hold here: childCount > 0 means childList is not null,
                        // and equal counts mean existingChildList is not null either.
                        for (child in childList!!) {
                            var additionMatchFound = false
                            for (existingChild in existingChildList!!) {
                                // Addition children match by addition id and by the same
                                // parent-to-addition ratio. Parent 2 with addition 4 gives 0.5,
                                // and parent 3 with addition 6 also gives 0.5, so they match. Zero
                                // quantities are skipped because they would give a non-finite
                                // ratio. Combo children match by itemID alone.
                                if (orderDetail.isHaveAddition()) {
                                    if (child.inventoryItemAdditionID == existingChild.inventoryItemAdditionID &&
                                        child.quantity != 0.0 && existingChild.quantity != 0.0
                                    ) {
                                        // The first addition with the same id decides the match
                                        additionMatchFound =
                                            orderDetail.quantity / child.quantity == existingOrderDetail.quantity / existingChild.quantity
                                        break
                                    }
                                } else {
                                    if (child.itemID == existingChild.itemID) {
                                        additionMatchFound = true
                                        break
                                    }
                                }
                            }
                            // One child without a counterpart rejects this candidate, and the
                            // search goes on to the next merged item.
                            if (!additionMatchFound) {
                                childMismatch = true
                                break
                            }
                        }
                    }

                    if (!childMismatch) {
                        matchFound = true
                        val clonedWrapper = wrapperItem.clone()
                        existingOrderDetail.increaseQuantity(orderDetail.quantity,
                            orderDetail.servedQuantity,
                            orderDetail.cookingQuantity,
                            orderDetail.cookedQuantity)

                        // A later line that carries a promotion overwrites the promotion on the
                        // merged line. A line without one leaves the merged line's promotion as it
                        // is.
                        if (!orderDetail.promotionID.isNullOrEmpty()) {
                            existingOrderDetail.promotionID = orderDetail.promotionID
                            existingOrderDetail.promotionName = orderDetail.promotionName
                        }

                        // Each child's amounts are added into the counterpart with the same
                        // addition id or item id. Unlike the check above, the addition case here
                        // compares ids only.
                        if (childCount > 0) {
                            for (i in 0 until childCount) {
                                val child = wrapperItem.childList?.get(i)
                                if (child != null && existingChildList != null) {
                                    for (existingChild in existingChildList) {
                                        if (orderDetail.isHaveAddition()) {
                                            if (child.inventoryItemAdditionID == existingChild.inventoryItemAdditionID) {
                                                existingChild.increaseQuantity(child.quantity,
                                                    child.servedQuantity,
                                                    child.cookingQuantity,
                                                    child.cookedQuantity)
                                                break
                                            }
                                        } else {
                                            if (child.itemID == existingChild.itemID) {
                                                existingChild.increaseQuantity(child.quantity,
                                                    child.servedQuantity,
                                                    child.cookingQuantity,
                                                    child.cookedQuantity)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        mergedItem.orderDetailStackList?.add(clonedWrapper)
                        break
                    }
                }
            }

            // Stacked onto an existing item, so it is not listed on its own
            if (matchFound) {
                continue
            }

            // A wrapper that starts a new group gets a clone of itself as its first stack entry.
            // Its stack list then shows its own line first, followed by each line folded into it.
            // A null stack list stays null, and nothing is recorded in it.
            if (wrapperItem.orderDetailStackList?.isEmpty() == true) {
                wrapperItem.orderDetailStackList?.add(wrapperItem.clone())
            }

            // Unmatched wrappers become new groups in input order, and every later line is
            // compared against them.
            mergedList.add(wrapperItem)
        }

        return mergedList
    }

    fun isMatchingOrderDetail(orderDetail: OrderDetailItem, existingOrderDetail: OrderDetailItem): Boolean {
        return false
    }

    fun isStackableOrderDetail(orderDetail: OrderDetailItem, existingOrderDetail: OrderDetailItem): Boolean {
        return false
    }

    fun isMatchingSimpleOrderDetail(orderDetail: OrderDetailItemSimple, existingOrderDetail: OrderDetailItemSimple): Boolean {
        return false
    }

    fun isStackableSimpleOrderDetail(orderDetail: OrderDetailItemSimple, existingOrderDetail: OrderDetailItemSimple): Boolean {
        return false
    }

    /**
     * Moves every line with a non-null parentID out of list into childMap, keyed by that parentID
     * and kept in input order. It then wraps each remaining line with the children filed under its
     * orderDetailID, or under bookingDetailID when orderDetailID is null. The caller's list loses
     * its child lines, and children whose parent is not in the list appear in no wrapper.
     */
    fun wrapWithChildren(list: MutableList<OrderDetailItem>): MutableList<OrderDetailItemWrapper> {
        val childMap = mutableMapOf<String, MutableList<OrderDetailItem>>()
        // An explicit iterator is used so that lines can be removed while the list is being
        // walked.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val orderDetail = iterator.next()
            val parentID = orderDetail.parentID
            if (parentID != null) {
                if (childMap.containsKey(parentID)) {
                    val children = childMap[parentID]
                    if (children != null) {
                        children.add(orderDetail)
                        childMap[parentID] = children
                    }
                } else {
                    childMap[parentID] = mutableListOf(orderDetail)
                }
                iterator.remove()
            }
        }

        // Only top-level lines are left at this point, so each becomes one wrapper. A parent with
        // no children gets a null childList.
        val wrapperList = list.map {
            val orderDetailID = it.orderDetailID ?: it.bookingDetailID
            OrderDetailItemWrapper().apply {
                orderDetail = it
                childList = childMap[orderDetailID]
            }
        }.toMutableList()

        return wrapperList
    }

    /**
     * Applies the same stacking as stackOrderDetails to OrderDetailItemSimple and its wrappers. A
     * null list is treated as empty and gives an empty result. Otherwise the given list loses its
     * child lines.
     */
    fun stackSimpleOrderDetails(list: MutableList<OrderDetailItemSimple>?): MutableList<OrderDetailItemWrapperSimple> {
        val wrapperList = wrapSimpleWithChildren(list ?: mutableListOf())
        val mergedList = mutableListOf<OrderDetailItemWrapperSimple>()

        for (wrapperItem in wrapperList) {
            val orderDetail = wrapperItem.orderDetail
            val productType = ProductType.fromType(orderDetail.inventoryItemType)
            // Plain lines, which have no additions and are not combos, stack only through
            // isStackableSimpleOrderDetail.
            val isProduct = !orderDetail.isHaveAddition() && productType != ProductType.COMBO

            if (!isProduct && productType != ProductType.COMBO && !orderDetail.isHaveAddition()) {
                continue
            }

            var matchFound = false
            for (mergedItem in mergedList) {
                val existingOrderDetail = mergedItem.orderDetail

                if (isProduct) {
                    val clonedWrapper = wrapperItem.clone()
                    if (isStackableSimpleOrderDetail(orderDetail, existingOrderDetail)) {
                        matchFound = true
                        existingOrderDetail.increaseQuantity(orderDetail.quantity,
                            orderDetail.servedQuantity,
                            orderDetail.cookingQuantity,
                            orderDetail.cookedQuantity)
                        mergedItem.orderDetailStackList?.add(clonedWrapper)
                        break
                    }
                    continue
                }

                // Combos and lines with additions need matching parents and child lists of the
                // same size whose entries pair up.
                if (isMatchingSimpleOrderDetail(orderDetail, existingOrderDetail)) {
                    val childList = wrapperItem.childList
                    val existingChildList = mergedItem.childList
                    val childCount = if (childList.isNullOrEmpty()) 0 else childList.size
                    val existingChildCount = if (existingChildList.isNullOrEmpty()) 0 else existingChildList.size

                    // A size mismatch stops the whole search, so the line becomes its own group.
                    if (childCount != existingChildCount) {
                        break
                    }

                    var childMismatch = false
                    if (childCount > 0) {
                        for (child in childList!!) {
                            var additionMatchFound = false
                            for (existingChild in existingChildList!!) {
                                // Uses the ratio rule from stackOrderDetails: parent 4 with
                                // addition 2 matches parent 6 with addition 3, since both give
                                // 2.0.
                                if (orderDetail.isHaveAddition()) {
                                    if (child.inventoryItemAdditionID == existingChild.inventoryItemAdditionID &&
                                        child.quantity != 0.0 && existingChild.quantity != 0.0
                                    ) {
                                        // The first addition with the same id decides the match
                                        additionMatchFound =
                                            orderDetail.quantity / child.quantity == existingOrderDetail.quantity / existingChild.quantity
                                        break
                                    }
                                } else {
                                    if (child.itemID == existingChild.itemID) {
                                        additionMatchFound = true
                                        break
                                    }
                                }
                            }
                            // A child with no counterpart rejects this merged item only.
                            if (!additionMatchFound) {
                                childMismatch = true
                                break
                            }
                        }
                    }

                    if (!childMismatch) {
                        matchFound = true
                        val clonedWrapper = wrapperItem.clone()
                        existingOrderDetail.increaseQuantity(orderDetail.quantity,
                            orderDetail.servedQuantity,
                            orderDetail.cookingQuantity,
                            orderDetail.cookedQuantity)

                        // The latest promotion id and name win when present.
                        if (!orderDetail.promotionID.isNullOrEmpty()) {
                            existingOrderDetail.promotionID = orderDetail.promotionID
                            existingOrderDetail.promotionName = orderDetail.promotionName
                        }

                        // Child amounts are summed by id into the merged item's children.
                        if (childCount > 0) {
                            for (i in 0 until childCount) {
                                val child = wrapperItem.childList?.get(i)
                                if (child != null && existingChildList != null) {
                                    for (existingChild in existingChildList) {
                                        if (orderDetail.isHaveAddition()) {
                                            if (child.inventoryItemAdditionID == existingChild.inventoryItemAdditionID) {
                                                existingChild.increaseQuantity(child.quantity,
                                                    child.servedQuantity,
                                                    child.cookingQuantity,
                                                    child.cookedQuantity)
                                                break
                                            }
                                        } else {
                                            if (child.itemID == existingChild.itemID) {
                                                existingChild.increaseQuantity(child.quantity,
                                                    child.servedQuantity,
                                                    child.cookingQuantity,
                                                    child.cookedQuantity)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        mergedItem.orderDetailStackList?.add(clonedWrapper)
                        break
                    }
                }
            }

            // Stacked onto an existing item, so it is not listed on its own
            if (matchFound) {
                continue
            }

            // The first line of a new group records a clone of itself in its own stack list, when
            // that list exists and is empty.
            if (wrapperItem.orderDetailStackList?.isEmpty() == true) {
                wrapperItem.orderDetailStackList?.add(wrapperItem.clone())
            }

            mergedList.add(wrapperItem)
        }

        return mergedList
    }

    /**
     * Works like wrapWithChildren for simple lines. Lines with a parentID are removed from list
     * and filed under that id. Each remaining line is wrapped with the children filed under its
     * orderDetailID, or under bookingDetailID when orderDetailID is null.
     */
    fun wrapSimpleWithChildren(list: MutableList<OrderDetailItemSimple>): MutableList<OrderDetailItemWrapperSimple> {
        val childMap = mutableMapOf<String, MutableList<OrderDetailItemSimple>>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val orderDetail = iterator.next()
            val parentID = orderDetail.parentID
            if (parentID != null) {
                if (childMap.containsKey(parentID)) {
                    val children = childMap[parentID]
                    if (children != null) {
                        children.add(orderDetail)
                        childMap[parentID] = children
                    }
                } else {
                    childMap[parentID] = mutableListOf(orderDetail)
                }
                iterator.remove()
            }
        }

        val wrapperList = list.map {
            val orderDetailID = it.orderDetailID ?: it.bookingDetailID
            OrderDetailItemWrapperSimple().apply {
                orderDetail = it
                childList = childMap[orderDetailID]
            }
        }.toMutableList()

        return wrapperList
    }

    /**
     * Separates lines by whether they carry an inventoryItemAdditionID, merges repeated additions,
     * writes them into their parents' descriptions and then merges the parents. Descriptions must
     * be written before mergeIdenticalDetails runs because it compares description, so parents
     * with different additions stay apart. Addition lines are not part of the returned list.
     */
    fun groupTotalInventoryDetails(inputList: List<TotalInventoryItemDetail>): MutableList<TotalInventoryItemDetail> {
        val parentDetails = inputList.filter { it.inventoryItemAdditionID == null }.toMutableList()
        val childDetails = inputList.filter { it.inventoryItemAdditionID != null }.toMutableList()

        val mergedChildDetails = mergeSameAdditions(childDetails)
        appendChildDescriptions(mergedChildDetails, parentDetails)

        return mergeIdenticalDetails(parentDetails)
    }

    /**
     * Keeps the first line for each combination of addition id, order id and parent id, and adds
     * the quantity of each later line with the same three keys into it. The kept objects are the
     * input ones, so their quantity changes. For example, two lines of quantity 1 for the same
     * addition under the same parent leave one line of quantity 2.
     */
    fun mergeSameAdditions(list: List<TotalInventoryItemDetail>): MutableList<TotalInventoryItemDetail> {
        val mergedList = mutableListOf<TotalInventoryItemDetail>()
        for (detail in list) {
            if (mergedList.isEmpty()) {
                mergedList.add(detail)
            } else {
                var matchFound = false
                // Kept entries never share all three keys, so at most one of them can match even
                // though the loop does not break.
                for (merged in mergedList) {
                    if (TextUtils.equals(merged.inventoryItemAdditionID, detail.inventoryItemAdditionID) &&
                        TextUtils.equals(merged.orderID, detail.orderID) &&
                        TextUtils.equals(merged.parentID, detail.parentID)
                    ) {
                        merged.quantity += detail.quantity
                        matchFound = true
                    }
                }
                if (!matchFound) {
                    mergedList.add(detail)
                }
            }
        }
        return mergedList
    }

    /**
     * Merges parent lines that agree on order number, order id, description, take-away flag, send
     * date, unit price and parent id. Total and quantity are summed onto the first line of each
     * group. The merged list is returned sorted by OrderDetailSorter.sortInventoryDetails.
     */
    fun mergeIdenticalDetails(list: MutableList<TotalInventoryItemDetail>): MutableList<TotalInventoryItemDetail> {
        val mergedList = mutableListOf<TotalInventoryItemDetail>()
        for (detail in list) {
            if (mergedList.isEmpty()) {
                // The first line of a group lists itself in its own childList, so that list holds
                // every line of the group in input order.
                detail.childList.add(detail)
                mergedList.add(detail)
            } else {
                var matchFound = false
                for (merged in mergedList) {
                    // Kept lines never share the whole key, so only one of them can match despite
                    // the missing break.
                    if (TextUtils.equals(merged.orderNo, detail.orderNo) &&
                        TextUtils.equals(merged.orderID, detail.orderID) &&
                        TextUtils.equals(merged.description, detail.description) &&
                        merged.isTakeAwayItem == detail.isTakeAwayItem &&
                        merged.sendKitchenBarDate == detail.sendKitchenBarDate &&
                        merged.unitPrice == detail.unitPrice &&
                        TextUtils.equals(merged.parentID, detail.parentID)
                    ) {
                        merged.childList.add(detail)
                        merged.total += detail.total
                        merged.quantity += detail.quantity
                        matchFound = true
                    }
                }
                if (!matchFound) {
                    detail.childList.add(detail)
                    mergedList.add(detail)
                }
            }
        }
        return OrderDetailSorter.sortInventoryDetails(mergedList)
    }

    /**
     * list holds the addition lines and list1 holds the parent lines. For each parent, every
     * addition with the same orderID whose parentID equals the parent's detailID is appended to
     * parent.description after a comma. Because description is read back from the parent for each
     * addition, several additions build up: an empty description becomes "A" and then "A, B".
     */
    fun appendChildDescriptions(list: MutableList<TotalInventoryItemDetail>, list1: MutableList<TotalInventoryItemDetail>) {
        for (parent in list1) {
            for (child in list) {
                if (TextUtils.equals(parent.orderID, child.orderID) &&
                    TextUtils.equals(parent.detailID, child.parentID)
                ) {
                    var description = ""
                    if (parent.description != null && parent.description!!.isNotEmpty()) {
                        description = parent.description + ", "
                    }
                    // Menu additions and priced additions show a count per parent unit. Addition
                    // quantity 4 under parent quantity 2 gives the figure from Money.divide2(4, 2),
                    // as "<figure> x name/unitName". Other additions show only the name.
                    if (child.isMenu || child.unitPrice > 0.0) {
                        description += Money.divide2(child.quantity, parent.quantity).amount
                        description += " x "
                        description += child.itemNameShowing
                        // With the modifier-price setting on, the addition's unit price appears in
                        // brackets before the slash and the parent's unit name.
                        description += if (SettingManager.instance.isDisplayModifierPrice()) {
                            " (${child.unitPrice.formatCompact()})/${parent.unitName.nullToEmpty()}"
                        } else {
                            "/${parent.unitName.nullToEmpty()}"
                        }
                    } else {
                        description += child.itemNameShowing
                    }
                    parent.description = description
                }
            }
        }
    }

    /**
     * Groups a copy of the items by itemID, keeping the first copy of each id and adding the total
     * of each later copy into it. Each group's childList starts with its first copy, followed by
     * every later copy. For DISH_BY_MATERIAL items, the later copies' materials are appended to
     * the first copy's materialChildList. recalculateMaterialTotals then replaces total for those
     * items, so the summed total is not what they return.
     */
    fun groupTotalInventoryItemForKitchenManager(inputList: MutableList<TotalInventoryItem>): MutableList<TotalInventoryItem> {
        val mergedList = mutableListOf<TotalInventoryItem>()
        // Copy the items through JSON so the input list is left untouched
        val json = GsonHelper.getInstance().toJson(inputList, List::class.java)
        // The TypeToken gives Gson the element type, so the copies come back as TotalInventoryItem
        // objects and not as generic maps.
        val detailsCopy: List<TotalInventoryItem> = GsonHelper.getInstance().fromJson(
            json,
            object : TypeToken<List<TotalInventoryItem>>() {}.type
        )

        for (detail in detailsCopy) {
            if (mergedList.isEmpty()) {
                detail.childList.add(detail)
                mergedList.add(detail)
            } else {
                var matchFound = false
                for (merged in mergedList) {
                    // The break lets only the first group with this itemID take the item.
                    if (TextUtils.equals(merged.itemID, detail.itemID)) {
                        merged.childList.add(detail)
                        if (detail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                            merged.materialChildList.addAll(detail.materialChildList)
                        }
                        merged.total += detail.total
                        matchFound = true
                        break
                    }
                }
                if (!matchFound) {
                    detail.childList.add(detail)
                    mergedList.add(detail)
                }
            }
        }
        return recalculateMaterialTotals(mergedList)
    }

    /**
     * For each DISH_BY_MATERIAL item, total becomes the sum of the material totals over materials
     * with no parentID whose status is null or not CANCELED. Other items keep their total. For
     * example, materials with totals 2 and 3 plus a canceled one with total 5 give a total of 5.
     * The list is changed in place and returned.
     */
    fun recalculateMaterialTotals(result: MutableList<TotalInventoryItem>): MutableList<TotalInventoryItem> {
        for (detail in result) {
            if (detail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                var totalQuantity = 0.0
                for (material in detail.materialChildList.filter {
                    it.parentID.isNullOrEmpty() &&
                            (it.orderDetailStatus == null || it.orderDetailStatus != SendState.CANCELED.type)
                }) {
                    totalQuantity += material.total
                }
                detail.total = totalQuantity
            }
        }
        return result
    }
}
