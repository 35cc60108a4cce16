SELECT * FROM DateTimeSendKitchenBarReference
WHERE RefID = ?1
  AND KitchenID = ?2
  AND COALESCE(AreaServiceID, '00000000-0000-0000-0000-000000000000') = ?3;
