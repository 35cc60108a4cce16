/*
 * Pairs one OrderDetailItem with its child items and a list of nested wrappers, tagged with a
 * kitchen group ID. clone rebuilds the detail and each child by serializing them to JSON and
 * parsing them back. It also copies the group ID and recurses into the nested wrappers.
 * convertToSimpleObj runs the whole tree through JSON into OrderDetailItemWrapperSimple, pairing
 * fields by their serialized names.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * Holds one detail with its child details; detailGroupByKitchenID must be assigned before it is
 * read.
 */
class OrderDetailItemWrapper {

    lateinit var orderDetail: OrderDetailItem
    var childList: MutableList<OrderDetailItem>? = null
    /**
     * Starts empty rather than null; each entry is cloned recursively by clone.
     */
    var orderDetailStackList: MutableList<OrderDetailItemWrapper>? = mutableListOf()
    @SerializedName("DetailGroupByKitchenID")
    lateinit var detailGroupByKitchenID: String

    /**
     * Leaves orderDetail unset, so it must be assigned before clone is called, or the read throws.
     */
    constructor()

    constructor(orderDetail: OrderDetailItem, childList: MutableList<OrderDetailItem>?) {
        this.orderDetail = orderDetail
        this.childList = childList
    }

    // Deep copy of the detail and its children through a Gson round trip
    fun clone(): OrderDetailItemWrapper {
        return OrderDetailItemWrapper(
                GsonHelper.getOrCreateGson().fromJson(
                        GsonHelper.getOrCreateGson().toJson(this.orderDetail, OrderDetailItem::class.java),
                        OrderDetailItem::class.java
                ),
                this.childList?.map {
                    GsonHelper.getOrCreateGson().fromJson(
                            GsonHelper.getOrCreateGson().toJson(it, OrderDetailItem::class.java),
                            OrderDetailItem::class.java
                    )
                }?.toMutableList()
        ).also { copy ->
            if (this::detailGroupByKitchenID.isInitialized) copy.detailGroupByKitchenID = detailGroupByKitchenID
            // A null list stays null in the copy.
            copy.orderDetailStackList = orderDetailStackList?.map { it.clone() }?.toMutableList()
        }
    }
}

/**
 * Fields of OrderDetailItem with no same-named counterpart in OrderDetailItemSimple are dropped,
 * and the result shares no objects with this wrapper.
 */
fun OrderDetailItemWrapper.convertToSimpleObj(): OrderDetailItemWrapperSimple {
    return GsonHelper.getOrCreateGson().fromJson(
        GsonHelper.getOrCreateGson().toJson(this, OrderDetailItemWrapper::class.java),
        OrderDetailItemWrapperSimple::class.java
    )
}
