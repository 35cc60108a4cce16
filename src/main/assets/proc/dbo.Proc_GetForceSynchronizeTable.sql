SELECT ForceSynchronizeTableID AS SynchronizeID, TableName FROM ForceSynchronizeTable ORDER BY SortOrder;
