SELECT COUNT(*) FROM SynchronizeData;
