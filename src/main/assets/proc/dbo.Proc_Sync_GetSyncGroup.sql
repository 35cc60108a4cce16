SELECT GroupID, LastSyncTime FROM SyncGroup ORDER BY GroupID;
