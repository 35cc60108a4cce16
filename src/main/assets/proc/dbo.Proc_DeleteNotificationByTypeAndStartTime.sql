DELETE FROM [Notification] WHERE NotificationType = ?1 AND CreatedDate < ?2;
