SELECT * FROM [Order] WHERE OrderID = ?1;
