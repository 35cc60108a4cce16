SELECT * FROM [Notification] WHERE NotificationID = ?1;
