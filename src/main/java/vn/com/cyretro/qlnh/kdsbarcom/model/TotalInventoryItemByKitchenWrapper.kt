/*
 * Wraps a list of TotalInventoryItem rows, which is null unless one is supplied.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

class TotalInventoryItemByKitchenWrapper(
    var eachKitchenTotalInventoryItem: List<TotalInventoryItem>? = null
)
