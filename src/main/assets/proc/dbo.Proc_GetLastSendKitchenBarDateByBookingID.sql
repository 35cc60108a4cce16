SELECT MAX(d.SendKitchenBarDate) FROM BookingDetail d
WHERE d.BookingID = ?3
  AND (?1 = '00000000-0000-0000-0000-000000000000' OR EXISTS (SELECT 1 FROM DetailKitchen x LEFT JOIN Kitchen kk ON kk.KitchenID = x.KitchenID WHERE x.DetailID = d.BookingDetailID AND (kk.KitchenID = ?1 OR x.KitchenID = ?1 OR (?1 = '6db0a98a-d34d-4ec8-0000-2215bce00eff' AND kk.KitchenType = 0) OR (?1 = '72d03c4c-a0fd-48f2-0000-2d701d3b0afe' AND kk.KitchenType = 1))))
  AND (?2 = '00000000-0000-0000-0000-000000000000' OR d.AreaServiceID = ?2);
