/*
 * A plain mutable record of one booking detail. It holds link IDs, print and send data, item,
 * unit, quantity and price figures, and audit dates and users, with no behaviour of its own.
 * BookingDetailID is tagged as the primary key and BookingID as the reference ID. The last four
 * fields carry IIgnoreAnnotation.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import app.api.ItemChangeType

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class BookingDetailBase {
    /**
     * BookingDetailID is lateinit with no default, so reading it before it is assigned throws
     * UninitializedPropertyAccessException; every other field has a default.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    lateinit var BookingDetailID: String

    var BookingDetailStatus: Int = 0

    @IRefIDAnnotation(isRefID = true)
    var BookingID: String? = null

    var PrintKitchenBarID: String? = null

    var PrintStatus: Boolean = false

    var ProcessingDate: Date? = null

    var ReprintKitchenBarID: String? = null

    var AreaServiceID: String? = null

    var DeviceID: String? = null

    var ModifiedDate: Date? = null

    var CreatedDate: Date? = null

    var CreatedBy: String? = null

    var ModifiedBy: String? = null

    var Description: String? = null

    var ItemID: String? = null

    var ItemName: String? = null

    var UnitID: String? = null

    var UnitName: String? = null

    var Quantity: Double = 0.0

    var UnitPrice: Double = 0.0

    var CookingQuantity: Double = 0.0

    var CookedQuantity: Double = 0.0

    var ServedQuantity: Double = 0.0

    var SortOrder: Int = 0

    var IsReprint: Boolean = false

    var ParentID: String? = null

    var SendKitchenBarGroupID: String? = null

    var SendKitchenBarDate: Date? = null

    var InventoryItemType: Int = 0

    var AcceptExchange: Boolean = false

    var InventoryItemAdditionID: String? = null

    var Amount: Double = 0.0

    var TimesToSendKitchenInOrder: Int = 0

    var SenderName: String? = null

    var CancelName: String? = null

    var ResenderName: String? = null

    var ReprintCount: Int = 0

    var OrderDetailIDSendKitchen: String? = null

    var OtherPrintKitchenBarID: String? = null

    var OriginalItemID: String? = null

    /**
     * EditMode and IsHide start at 0 and false; EditMode is the only field in the class marked
     * IEditMode.
     */
    @IEditMode
    @IIgnoreAnnotation
    var EditMode: Int = 0

    @IIgnoreAnnotation
    var IsHide: Boolean = false

    @MISADraftField
    @IIgnoreAnnotation
    var LastChangeInfo: String? = null

    /**
     * The type is non-nullable, so a new instance starts at ItemChangeType.NORMAL rather than
     * null.
     */
    @MISADraftField
    @IIgnoreAnnotation
    var EDataChangedType: ItemChangeType = ItemChangeType.NORMAL
}
