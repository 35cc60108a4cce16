SELECT * FROM SynchronizeData ORDER BY rowid;
