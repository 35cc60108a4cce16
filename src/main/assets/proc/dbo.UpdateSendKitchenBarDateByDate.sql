UPDATE OrderDetail SET SendKitchenBarDate = ?1 WHERE OrderID = ?2 AND SendKitchenBarDate IS NULL;
