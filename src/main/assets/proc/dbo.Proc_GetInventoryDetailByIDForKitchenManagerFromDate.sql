SELECT a.DetailID, a.RefID AS OrderID, a.RefNo AS OrderNo, a.OrderType, a.RefStatus, a.CustomerDate, a.TableName,
  a.CustomerName, a.ItemName, a.UnitName, a.Quantity, a.Quantity - COALESCE(a.ServedQuantity, 0) AS Total, a.UnitPrice,
  a.CreatedDate, a.SendKitchenBarDate, a.ParentID, a.InventoryItemAdditionID, a.Description, a.CookedQuantity,
  a.CookingQuantity, a.OrderDetailStatus, a.InventoryItemType, a.IsTakeAwayItem, a.AreaServiceID, a.LastChangeInfo,
  a.PromotionID, a.PrintKitchenBarID, a.OtherPrintKitchenBarID, i.InventoryItemNameForKitchen,
  (SELECT p.ItemName FROM AllDetail p WHERE p.DetailID = a.ParentID) AS ComboParentName,
  (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = a.DetailID) AS KitchenID
FROM AllDetail a LEFT JOIN InventoryItem i ON i.InventoryItemID = a.ItemID
WHERE a.ItemID = ?2
  AND a.RefClosed = 0
  AND a.DetailStatus IN (2, 3)
  AND COALESCE(a.IsHide, 0) = 0
  AND (a.OrderType = 4 OR a.CustomerDate >= ?1)
  AND (?3 = '1' OR a.Quantity > COALESCE(a.CookedQuantity, 0))
ORDER BY a.SendKitchenBarDate;
