SELECT a.DetailID, a.RefID AS OrderID, a.RefNo AS OrderNo, a.OrderType, a.RefStatus, a.CustomerDate, a.TableName,
  a.CustomerName, a.ItemName, a.UnitName, a.Quantity, a.Quantity - COALESCE(a.ServedQuantity, 0) AS Total, a.UnitPrice,
  a.CreatedDate, a.SendKitchenBarDate, a.ParentID, a.InventoryItemAdditionID, a.Description, a.CookedQuantity,
  a.CookingQuantity, a.OrderDetailStatus, a.InventoryItemType, a.IsTakeAwayItem, a.AreaServiceID, a.LastChangeInfo,
  a.PromotionID, a.PrintKitchenBarID, a.OtherPrintKitchenBarID, i.InventoryItemNameForKitchen,
  (SELECT p.ItemName FROM AllDetail p WHERE p.DetailID = a.ParentID) AS ComboParentName,
  (SELECT x.KitchenID FROM DetailKitchen x LEFT JOIN Kitchen kk ON kk.KitchenID = x.KitchenID WHERE x.DetailID = a.DetailID ORDER BY (kk.KitchenID = ?3 OR x.KitchenID = ?3 OR (?3 = '6db0a98a-d34d-4ec8-0000-2215bce00eff' AND kk.KitchenType = 0) OR (?3 = '72d03c4c-a0fd-48f2-0000-2d701d3b0afe' AND kk.KitchenType = 1)) DESC LIMIT 1) AS KitchenID
FROM AllDetail a LEFT JOIN InventoryItem i ON i.InventoryItemID = a.ItemID
WHERE a.ItemID = ?2
  AND a.RefClosed = 0
  AND a.DetailStatus IN (2, 3)
  AND COALESCE(a.IsHide, 0) = 0
  AND (a.OrderType = 4 OR a.CustomerDate >= ?1)
  AND (?5 = '1' OR a.Quantity > COALESCE(a.CookedQuantity, 0))
  AND (?3 = '00000000-0000-0000-0000-000000000000' OR EXISTS (SELECT 1 FROM DetailKitchen x LEFT JOIN Kitchen kk ON kk.KitchenID = x.KitchenID WHERE x.DetailID = a.DetailID AND (kk.KitchenID = ?3 OR x.KitchenID = ?3 OR (?3 = '6db0a98a-d34d-4ec8-0000-2215bce00eff' AND kk.KitchenType = 0) OR (?3 = '72d03c4c-a0fd-48f2-0000-2d701d3b0afe' AND kk.KitchenType = 1)))) AND (?4 = '00000000-0000-0000-0000-000000000000' OR a.AreaServiceID = ?4)
ORDER BY a.SendKitchenBarDate;
