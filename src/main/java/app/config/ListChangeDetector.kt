/*
 * Decides whether two snapshots of order data differ, so a caller can tell if the lists must be
 * redrawn. Lists of different sizes are changed at once. Otherwise each item of listA is looked up
 * in listB by its type's identity key, and then its visible fields are compared. The first
 * mismatch returns true immediately. Items outside the four handled model types are never checked,
 * and listB is never walked for items missing from listA.
 */
package app.config

import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import app.util.StringUtils2

class ListChangeDetector {
    fun isChanged(listA: List<Any?>?, listB: List<Any?>?): Boolean {
        var bChange = false

        // A null list has a null count, so one null list against a non-null list reports a change.
        // Two null lists compare equal here and fall through to the final false.
        if (listA?.count() != listB?.count()) {
            bChange = true
        } else {
            if (listA != null && listB != null) {
                // Only listA is walked. Each of its items scans listB for a partner of the same
                // type.
                for (itemA in listA) {
                    // Items of any other type start as found, so they never cause a change. The
                    // four model types must earn found by matching.
                    var found = itemA !is OrderItem && itemA !is DetailGroupByKitchen &&
                        itemA !is OrderDetailItemWrapper && itemA !is OrderDetailItem
                    for (itemB in listB) {
                        // Each OrderItem is compared with the OrderItem in listB that has the same
                        // orderID; any field difference there reports a change.
                        if (itemA is OrderItem && itemB is OrderItem) {
                            // Only the first OrderItem in listB with the same orderID is checked.
                            // Its fields decide the outcome, and later items with that orderID are
                            // never reached.
                            if (itemA.orderID != itemB.orderID) continue
                            if (itemA.orderID == itemB.orderID &&
                                itemA.bookingID == itemB.bookingID &&
                                itemA.orderType == itemB.orderType &&
                                itemA.orderStatus == itemB.orderStatus &&
                                itemA.numberOfPeople == itemB.numberOfPeople &&
                                itemA.tableName == itemB.tableName &&
                                itemA.customerID == itemB.customerID &&
                                itemA.customerName == itemB.customerName &&
                                itemA.customerTel == itemB.customerTel &&
                                itemA.shippingAddress == itemB.shippingAddress &&
                                itemA.shippingDueDate == itemB.shippingDueDate &&
                                itemA.lastChangeInfo == itemB.lastChangeInfo &&
                                itemA.modifiedDate == itemB.modifiedDate &&
                                itemA.waittingMinutes == itemB.waittingMinutes
                            ) {
                                found = true
                                break
                            } else {
                                return true
                            }
                        } else if (itemA is DetailGroupByKitchen && itemB is DetailGroupByKitchen) {
                            if (itemA.kitchenID != itemB.kitchenID) continue
                            // Two groups that both have a null kitchenID get past the skip above
                            // but fail this non-null test, so they report a change. The same
                            // happens when kitchenName is null on both sides.
                            if (itemA.kitchenID != null && itemA.kitchenID == itemB.kitchenID &&
                                itemA.kitchenName != null && itemA.kitchenName == itemB.kitchenName
                            ) {
                                found = true
                                break
                            } else {
                                return true
                            }
                        } else if (itemA is OrderDetailItemWrapper && itemB is OrderDetailItemWrapper) {
                            // A wrapper matches when either the detail ID or the booking detail ID
                            // is set and the same; unmatched pairs keep scanning listB.
                            if ((itemA.orderDetail.orderDetailID != null && StringUtils2.sameText(itemA.orderDetail.orderDetailID, itemB.orderDetail.orderDetailID)) ||
                                (itemA.orderDetail.bookingDetailID != null && StringUtils2.sameText(itemA.orderDetail.bookingDetailID, itemB.orderDetail.bookingDetailID))
                            ) {
                                // The remaining quantity is compared, not the raw counts. For
                                // example, 5 ordered with 2 served equals 4 ordered with 1 served,
                                // because both leave 3 to prepare.
                                if (itemA.orderDetail.quantity - itemA.orderDetail.servedQuantity == itemB.orderDetail.quantity - itemB.orderDetail.servedQuantity &&
                                    itemA.orderDetail.orderDetailStatus == itemB.orderDetail.orderDetailStatus &&
                                    itemA.orderDetail.bookingDetailStatus == itemB.orderDetail.bookingDetailStatus &&
                                    itemA.orderDetail.guestIndex == itemB.orderDetail.guestIndex &&
                                    itemA.orderDetail.timesToSendKitchenInOrder == itemB.orderDetail.timesToSendKitchenInOrder &&
                                    itemA.orderDetail.eDataChangedType == itemB.orderDetail.eDataChangedType
                                ) {
                                    found = true
                                    break
                                } else {
                                    return true
                                }
                            }

                        } else if (itemA is OrderDetailItem && itemB is OrderDetailItem) {
                            // This matches on the booking detail ID, like the wrapper branch
                            // above. Guest header rows share one ID and differ by guestIndex.
                            if (itemA.guestIndex != itemB.guestIndex) continue
                            // Once the guest indexes agree, the order detail ID is tried first and
                            // the booking detail ID second. If neither matches, the scan moves on
                            // to the next itemB.
                            if ((itemA.orderDetailID != null && StringUtils2.sameText(itemA.orderDetailID, itemB.orderDetailID)) ||
                                (itemA.bookingDetailID != null && StringUtils2.sameText(itemA.bookingDetailID, itemB.bookingDetailID))
                            ) {
                                if (itemA.quantity - itemA.servedQuantity == itemB.quantity - itemB.servedQuantity &&
                                    itemA.orderDetailStatus == itemB.orderDetailStatus &&
                                    itemA.bookingDetailStatus == itemB.bookingDetailStatus &&
                                    itemA.guestIndex == itemB.guestIndex &&
                                    itemA.timesToSendKitchenInOrder == itemB.timesToSendKitchenInOrder &&
                                    itemA.eDataChangedType == itemB.eDataChangedType
                                ) {
                                    found = true
                                    break
                                } else {
                                    return true
                                }
                            }

                        }
                    }
                    // found stays false when no listB item of the same type matched by key, such
                    // as an OrderItem whose orderID is absent from listB. A field mismatch has
                    // already returned true before this point.
                    if (!found) return true
                }

            }
        }
        // An itemA of a compared type with no matching itemB in listB counts as a change.
        return bChange
    }
}
