@file:JvmName("InventoryItemMaterialKt")

package vn.com.cyretro.qlnh.kdsbarcom.model

import app.util.ListUtils.nullToEmpty

/**
 * Hàm lấy ra id để tạo đối tượng hết hàng
 * IsChildOfComBoOrMaterial = true => ChildItemID
 * = false => InventoryItemID
 */
fun InventoryItemMaterial.getIDForCreateInventoryItemOutOfStockObject(): String {
    // The flag picks ChildItemID. The String return type means a null ID never reaches callers.
    return if (isChildOfComBoOrMaterial) nullToEmpty(childItemID)
    else nullToEmpty(inventoryItemID)
}
