/*
 * Immutable Gson body carrying a SimpleOrder under OrderMaster and a SimpleOrderDetail list under
 * ListOrderDetail.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class PrintLabelParam(
    @SerializedName("ListOrderDetail")
    val listOrderDetail: List<SimpleOrderDetail>,
    @SerializedName("OrderMaster")
    val orderMaster: SimpleOrder
)
