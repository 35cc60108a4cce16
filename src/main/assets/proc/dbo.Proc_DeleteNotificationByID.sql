DELETE FROM [Notification] WHERE ObjectID = ?1;
