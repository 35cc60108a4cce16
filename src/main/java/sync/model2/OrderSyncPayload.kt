/*
 * Gson-mapped sync payload for one order, holding the order, its detail rows, references and sync
 * dates, all nullable under the serialized names shown.
 */
package sync.model2

import app.sync2.SyncDates
import com.google.gson.annotations.SerializedName
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase

class OrderSyncPayload {

    @SerializedName("Order")
    var order: OrderBase? = null

    @SerializedName("OrderDetail")
    var orderDetails: List<OrderDetailBase>? = null

    /**
     * Elements are typed Any, so Gson yields generic maps, lists, strings or numbers for them.
     */
    @SerializedName("OrderReference")
    val orderReferences: List<Any>? = null

    @SerializedName("SyncReference")
    var syncReferences: List<SyncDates>? = null
}
