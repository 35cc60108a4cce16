SELECT d.*, o.OrderNo, o.TableName, o.WaitingNumber, i.InventoryItemNameForKitchen, i.Recipe, i.IsCustomCombo, i.CourseType AS CourseTypeSort, (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = d.OrderDetailID) AS KitchenID
FROM OrderDetail d LEFT JOIN [Order] o ON o.OrderID = d.OrderID LEFT JOIN InventoryItem i ON i.InventoryItemID = d.ItemID
WHERE d.OrderID = ?1
ORDER BY d.SortOrder;
