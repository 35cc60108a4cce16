SELECT * FROM MSC_UserJoinRole WHERE UserID = ?1;
