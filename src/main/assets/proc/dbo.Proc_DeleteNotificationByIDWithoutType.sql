DELETE FROM [Notification]
WHERE NotificationType = ?2
  AND instr(', ' || ?1 || ', ', ', ' || ObjectID || ', ') > 0;
