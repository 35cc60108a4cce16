SELECT d.*, b.BookingNo AS OrderNo, b.TableName, i.InventoryItemNameForKitchen, i.Recipe, i.IsCustomCombo, i.CourseType AS CourseTypeSort, (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = d.BookingDetailID) AS KitchenID
FROM BookingDetail d LEFT JOIN Booking b ON b.BookingID = d.BookingID LEFT JOIN InventoryItem i ON i.InventoryItemID = d.ItemID
WHERE d.BookingDetailID = ?1;
