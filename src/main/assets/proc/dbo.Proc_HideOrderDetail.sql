UPDATE OrderDetail SET IsHide = ?1 WHERE OrderDetailID = ?2;
