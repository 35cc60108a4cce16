/*
 * Defines the callbacks a selected-item row raises when it is closed, when its unit conversion
 * changes and when a quantity is entered; the quantity comes back through the Double callback.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno.binder

import ui.inventoryitem.InventoryItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert

interface IInventoryItemSelectedVHListener {

    fun onClickClose(inventoryItemId: String?, position: Int)

    fun onChangeUnitConvert(unitConvert: InventoryItemUnitConvert?)

    fun onClickEnterQuantity(
        inventoryItemWrapper: InventoryItemWrapper,
        position: Int,
        callback: ((Double) -> Unit)
    )
}
