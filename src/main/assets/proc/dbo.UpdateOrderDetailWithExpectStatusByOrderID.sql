UPDATE OrderDetail SET OrderDetailStatus = ?1 WHERE OrderID = ?2 AND OrderDetailStatus IN (2, 3, 4);
