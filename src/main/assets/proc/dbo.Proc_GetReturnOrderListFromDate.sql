SELECT o.* FROM [Order] o
WHERE o.OrderDate >= ?1
  AND EXISTS (SELECT 1 FROM OrderDetail d WHERE d.OrderID = o.OrderID AND d.OrderDetailStatus = 4)
ORDER BY o.OrderDate;
