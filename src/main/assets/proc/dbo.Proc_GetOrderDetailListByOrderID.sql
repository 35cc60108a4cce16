SELECT d.*, o.OrderNo, o.TableName, o.WaitingNumber, i.InventoryItemNameForKitchen, i.Recipe, i.IsCustomCombo, i.CourseType AS CourseTypeSort, (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = d.OrderDetailID) AS KitchenID
FROM OrderDetail d JOIN [Order] o ON o.OrderID = d.OrderID LEFT JOIN InventoryItem i ON i.InventoryItemID = d.ItemID
WHERE instr(',' || ?1 || ',', ',' || d.OrderID || ',') > 0
  AND d.OrderDetailStatus = 4
ORDER BY d.OrderID, d.SortOrder;
