UPDATE OrderDetail SET OrderDetailStatus = 5, ServedQuantity = Quantity WHERE OrderID = ?1 AND OrderDetailStatus IN (2, 3, 4);
