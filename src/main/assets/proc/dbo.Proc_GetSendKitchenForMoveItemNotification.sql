SELECT x.KitchenID, ?2 AS AreaServiceID, r.AreaServiceID AS AreaServiceIDByKitchen
FROM ItemKitchen x LEFT JOIN KitchenAreaReference r ON r.KitchenID = x.KitchenID AND r.AreaServiceID = ?2
WHERE x.InventoryItemID = ?1;
