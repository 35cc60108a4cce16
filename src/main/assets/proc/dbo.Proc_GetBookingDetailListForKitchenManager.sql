SELECT d.*, b.BookingNo AS OrderNo, b.TableName, i.InventoryItemNameForKitchen, i.Recipe, i.IsCustomCombo, i.CourseType AS CourseTypeSort, (SELECT MIN(x.KitchenID) FROM DetailKitchen x WHERE x.DetailID = d.BookingDetailID) AS KitchenID
FROM BookingDetail d JOIN Booking b ON b.BookingID = d.BookingID LEFT JOIN InventoryItem i ON i.InventoryItemID = d.ItemID
WHERE instr(',' || ?3 || ',', ',' || d.BookingID || ',') > 0
  AND COALESCE(d.IsHide, 0) <> CAST(?1 AS INTEGER)
  AND d.BookingDetailStatus <> 1
  AND (?2 = '0' OR d.ServedQuantity < d.Quantity)
ORDER BY d.BookingID, d.SortOrder;
