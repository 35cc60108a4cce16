SELECT * FROM [Notification]
WHERE NotificationType IN (4, 10)
  AND (ObjectID = ?1 OR instr(COALESCE(ContentDetail, ''), ?1) > 0)
  AND KitchenID = ?2
  AND COALESCE(AreaServiceID, '00000000-0000-0000-0000-000000000000') = ?3;
