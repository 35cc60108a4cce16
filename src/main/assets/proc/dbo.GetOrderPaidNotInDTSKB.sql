SELECT o.* FROM [Order] o
WHERE o.OrderStatus = 4
  AND NOT EXISTS (SELECT 1 FROM DateTimeSendKitchenBarReference r WHERE r.RefID = o.OrderID);
