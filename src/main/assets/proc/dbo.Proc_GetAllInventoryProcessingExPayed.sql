SELECT g.ItemID, MIN(g.ItemName) AS ItemName, MIN(g.UnitName) AS UnitName, SUM(g.Quantity) AS Quantity, SUM(g.Total) AS Total,
  SUM(g.TotalAvailableCookingQuantity) AS TotalAvailableCookingQuantity, MIN(g.ParentID) AS ParentID, MIN(g.RefID) AS RefID, MIN(g.RefNo) AS RefNo,
  MIN(g.RefDetailID) AS RefDetailID, g.InventoryItemType, MIN(g.SendKitchenBarDate) AS SendKitchenBarDate, MIN(g.AreaServiceID) AS AreaServiceID,
  g.PrintKitchenBarID, g.OtherPrintKitchenBarID, MIN(g.OrderDetailStatus) AS OrderDetailStatus, MIN(g.BookingDetailStatus) AS BookingDetailStatus,
  MIN(g.InventoryItemNameForKitchen) AS InventoryItemNameForKitchen, MIN(g.ItemNameGroup) AS ItemNameGroup, MIN(g.CourseTypeSort) AS CourseTypeSort,
  MIN(g.KitchenID) AS KitchenID
FROM (
SELECT a.ItemID, a.ItemName, a.UnitName, a.Quantity, a.Quantity - COALESCE(a.ServedQuantity, 0) AS Total,
  a.Quantity - COALESCE(a.CookedQuantity, 0) AS TotalAvailableCookingQuantity, a.ParentID, a.RefID, a.RefNo,
  a.DetailID AS RefDetailID, a.InventoryItemType, a.SendKitchenBarDate, a.AreaServiceID, a.PrintKitchenBarID,
  a.OtherPrintKitchenBarID, a.OrderDetailStatus, a.BookingDetailStatus, i.InventoryItemNameForKitchen,
  COALESCE(i.InventoryItemNameForKitchen, a.ItemName) AS ItemNameGroup, i.CourseType AS CourseTypeSort,
  (SELECT x.KitchenID FROM DetailKitchen x LEFT JOIN Kitchen kk ON kk.KitchenID = x.KitchenID WHERE x.DetailID = a.DetailID ORDER BY (kk.KitchenID = ?1 OR x.KitchenID = ?1 OR (?1 = '6db0a98a-d34d-4ec8-0000-2215bce00eff' AND kk.KitchenType = 0) OR (?1 = '72d03c4c-a0fd-48f2-0000-2d701d3b0afe' AND kk.KitchenType = 1)) DESC LIMIT 1) AS KitchenID
FROM AllDetail a LEFT JOIN InventoryItem i ON i.InventoryItemID = a.ItemID
WHERE a.RefClosed = 0
  AND a.DetailStatus IN (2, 3)
  AND COALESCE(a.IsHide, 0) = 0
  AND (a.OrderType = 4 OR a.CustomerDate >= ?2)
  AND (?3 = '1' OR a.Quantity > COALESCE(a.CookedQuantity, 0))
  AND (((?1 = '00000000-0000-0000-0000-000000000000' OR EXISTS (SELECT 1 FROM DetailKitchen x LEFT JOIN Kitchen kk ON kk.KitchenID = x.KitchenID WHERE x.DetailID = a.DetailID AND (kk.KitchenID = ?1 OR x.KitchenID = ?1 OR (?1 = '6db0a98a-d34d-4ec8-0000-2215bce00eff' AND kk.KitchenType = 0) OR (?1 = '72d03c4c-a0fd-48f2-0000-2d701d3b0afe' AND kk.KitchenType = 1))))) OR (a.InventoryItemType = 2 AND EXISTS (SELECT 1 FROM AllDetail c WHERE c.ParentID = a.DetailID AND (?1 = '00000000-0000-0000-0000-000000000000' OR EXISTS (SELECT 1 FROM DetailKitchen x LEFT JOIN Kitchen kk ON kk.KitchenID = x.KitchenID WHERE x.DetailID = c.DetailID AND (kk.KitchenID = ?1 OR x.KitchenID = ?1 OR (?1 = '6db0a98a-d34d-4ec8-0000-2215bce00eff' AND kk.KitchenType = 0) OR (?1 = '72d03c4c-a0fd-48f2-0000-2d701d3b0afe' AND kk.KitchenType = 1)))))))
) g
GROUP BY g.ItemID, g.PrintKitchenBarID, g.OtherPrintKitchenBarID, g.InventoryItemType, CASE WHEN g.InventoryItemType = 2 THEN g.RefDetailID END
ORDER BY MIN(g.SendKitchenBarDate);
