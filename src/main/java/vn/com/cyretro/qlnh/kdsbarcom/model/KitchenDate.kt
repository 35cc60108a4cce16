/*
 * Records, for one inventory item and unit in one kitchen, the quantities sent, processed,
 * returned and cancelled, with their dates and order details. Gson fills it from JSON, and
 * annotations mark kitchenDateID as the primary key and reference ID and editMode as the
 * edit-state field.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class KitchenDate {
    /**
     * Starts as "" rather than null, so the key field is never null even before it is set.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    @SerializedName("KitchenDateID")
    var kitchenDateID = ""
    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null
    @SerializedName("UnitID")
    var unitID: String? = null
    @SerializedName("KitchenID")
    var kitchenID: String? = null
    @SerializedName("ReturnedOrderDate")
    var returnedOrderDate: Date? = null
    @SerializedName("SenderName")
    var senderName: String? = null
    @SerializedName("SendKitchenDate")
    var sendKitchenDate: Date? = null
    @SerializedName("ProcessingDate")
    var processingDate: Date? = null
    /**
     * The four quantity fields are Doubles that default to 0.0, so a missing key counts as zero
     * rather than null.
     */
    @SerializedName("CancelQuantity")
    var cancelQuantity: Double = 0.0
    @SerializedName("SendKitchenQuantity")
    var sendKitchenQuantity: Double = 0.0
    @SerializedName("ProcessingQuantity")
    var processingQuantity: Double = 0.0
    @SerializedName("ReturnedQuantity")
    var returnedQuantity: Double = 0.0
    @SerializedName("KitchenDateType")
    var kitchenDateType: Int = 0
    @SerializedName("CreatedDate")
    var createdDate: Date? = null
    @SerializedName("CreatedBy")
    var createdBy: String? = null
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null
    @SerializedName("OrderNo")
    var orderNo: String? = null
    @SerializedName("OrderDetailIDSendKitchen")
    var orderDetailIDSendKitchen: String? = null

    /**
     * Marked with the edit-mode annotation and the ignore annotation, but it still carries a Gson
     * key, so it is read from and written to JSON.
     */
    @IEditMode
    @IIgnoreAnnotation
    @SerializedName("EditMode")
    var editMode: Int = 0
    @SerializedName("BranchID")
    var branchID: String? = null
}
