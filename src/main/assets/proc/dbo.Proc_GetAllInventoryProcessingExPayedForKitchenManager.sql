SELECT a.ItemID, a.ItemName, a.UnitName, a.Quantity, a.Quantity - COALESCE(a.ServedQuantity, 0) AS Total,
  a.Quantity - COALESCE(a.CookedQuantity, 0) AS TotalAvailableCookingQuantity, a.ParentID, a.RefID, a.RefNo,
  a.DetailID AS RefDetailID, a.InventoryItemType, a.SendKitchenBarDate, a.AreaServiceID, a.PrintKitchenBarID,
  a.OtherPrintKitchenBarID, a.OrderDetailStatus, a.BookingDetailStatus, i.InventoryItemNameForKitchen,
  COALESCE(i.InventoryItemNameForKitchen, a.ItemName) AS ItemNameGroup, i.CourseType AS CourseTypeSort,
  (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = a.DetailID) AS KitchenID
FROM AllDetail a LEFT JOIN InventoryItem i ON i.InventoryItemID = a.ItemID
WHERE a.RefClosed = 0
  AND a.DetailStatus IN (2, 3)
  AND COALESCE(a.IsHide, 0) = 0
  AND (a.OrderType = 4 OR a.CustomerDate >= ?1)
  AND (?2 = '1' OR a.Quantity > COALESCE(a.CookedQuantity, 0))
ORDER BY a.SendKitchenBarDate;
