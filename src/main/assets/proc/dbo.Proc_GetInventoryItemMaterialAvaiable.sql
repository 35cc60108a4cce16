SELECT i.*, i.Inactive AS IsInactive, i.HideInMenu AS IsHideInMenu, i.UsedSalePriceByArea AS IsUsedSalePriceByArea,
  i.UsedSalePriceByTimeSlot AS IsUsedSalePriceByTimeSlot, u.UnitName,
  (SELECT group_concat(k.KitchenID) FROM ItemKitchen k WHERE k.InventoryItemID = i.InventoryItemID) AS ListKitchenID, 0 AS IsOutOfStock
FROM InventoryItem i LEFT JOIN Unit u ON u.UnitID = i.UnitID
WHERE COALESCE(i.Inactive, 0) = 0
  AND i.InventoryItemType = 8
  AND NOT EXISTS (SELECT 1 FROM InventoryItemMaterialOutOfStock s WHERE s.MaterialID = i.InventoryItemID)
ORDER BY i.InventoryItemName;
