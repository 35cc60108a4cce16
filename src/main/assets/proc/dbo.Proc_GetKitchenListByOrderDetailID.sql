SELECT x.KitchenID, d.PrintKitchenBarID, d.OtherPrintKitchenBarID, d.AreaServiceID, r.AreaServiceID AS AreaServiceIDByKitchen
FROM OrderDetail d LEFT JOIN ItemKitchen x ON x.InventoryItemID = d.ItemID
  LEFT JOIN KitchenAreaReference r ON r.KitchenID = x.KitchenID AND r.AreaServiceID = d.AreaServiceID
WHERE d.OrderDetailID = ?1;
