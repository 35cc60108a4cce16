/*
 * Holds one inventory item together with its unit options, its chosen unit and a quantity that
 * starts at 1.0.
 */
package ui.inventoryitem

import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert

class InventoryItemWrapper(val inventoryItem: InventoryItem) {
    var unitConverts: List<InventoryItemUnitConvert>? = null
    var quantity: Double = 1.0
    var selectedUnit: InventoryItemUnitConvert? = null
}
