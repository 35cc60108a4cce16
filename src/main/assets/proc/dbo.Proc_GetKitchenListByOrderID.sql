SELECT DISTINCT x.KitchenID, d.AreaServiceID, r.AreaServiceID AS AreaServiceIDByKitchen
FROM OrderDetail d JOIN DetailKitchen x ON x.DetailID = d.OrderDetailID
  LEFT JOIN KitchenAreaReference r ON r.KitchenID = x.KitchenID AND r.AreaServiceID = d.AreaServiceID
WHERE d.OrderID = ?1;
