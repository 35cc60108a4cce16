SELECT d.*, o.OrderNo, o.TableName, o.WaitingNumber, i.InventoryItemNameForKitchen, i.Recipe, i.IsCustomCombo, i.CourseType AS CourseTypeSort, (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = d.OrderDetailID) AS KitchenID
FROM OrderDetail d JOIN [Order] o ON o.OrderID = d.OrderID LEFT JOIN InventoryItem i ON i.InventoryItemID = d.ItemID
WHERE instr(',' || ?3 || ',', ',' || d.OrderID || ',') > 0
  AND COALESCE(d.IsHide, 0) <> CAST(?1 AS INTEGER)
  AND d.OrderDetailStatus <> 1
  AND (?2 = '0' OR d.OrderDetailStatus <> 5)
ORDER BY d.OrderID, d.SortOrder;
