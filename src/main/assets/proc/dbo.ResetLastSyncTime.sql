UPDATE SyncGroup SET LastSyncTime = NULL;
