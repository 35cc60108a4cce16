SELECT COALESCE((SELECT OrderDetailStatus FROM OrderDetail WHERE OrderDetailID = ?1), -1);
