/*
 * Mirrors OrderDetailItemWrapper over OrderDetailItemSimple and is the type that
 * convertToSimpleObj produces. clone copies the detail and children through a Gson round trip. It
 * carries the group ID over only when it is set and clones nested wrappers recursively.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class OrderDetailItemWrapperSimple {

    lateinit var orderDetail: OrderDetailItemSimple
    var childList: MutableList<OrderDetailItemSimple>? = null
    /**
     * Defaults to an empty list; a JSON null or missing key changes that only as Gson assigns it.
     */
    var orderDetailStackList: MutableList<OrderDetailItemWrapperSimple>? = mutableListOf()
    @SerializedName("DetailGroupByKitchenID")
    lateinit var detailGroupByKitchenID: String

    constructor()

    /**
     * orderDetail must be set, here or directly, before clone reads it.
     */
    constructor(orderDetail: OrderDetailItemSimple, childList: MutableList<OrderDetailItemSimple>?) {
        this.orderDetail = orderDetail
        this.childList = childList
    }

    // Deep copy of the detail and its children through a Gson round trip
    fun clone(): OrderDetailItemWrapperSimple {
        return OrderDetailItemWrapperSimple(
                GsonHelper.getOrCreateGson().fromJson(
                        GsonHelper.getOrCreateGson().toJson(this.orderDetail, OrderDetailItemSimple::class.java),
                        OrderDetailItemSimple::class.java
                ),
                this.childList?.map {
                    GsonHelper.getOrCreateGson().fromJson(
                            GsonHelper.getOrCreateGson().toJson(it, OrderDetailItemSimple::class.java),
                            OrderDetailItemSimple::class.java
                    )
                }?.toMutableList()
        ).also { copy ->
            if (this::detailGroupByKitchenID.isInitialized) copy.detailGroupByKitchenID = detailGroupByKitchenID
            // Recursion follows the nesting depth; a null list stays null.
            copy.orderDetailStackList = orderDetailStackList?.map { it.clone() }?.toMutableList()
        }
    }
}
