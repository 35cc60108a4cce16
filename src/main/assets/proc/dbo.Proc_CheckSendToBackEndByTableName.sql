SELECT ConfigID AS SynchronizeID, TableName FROM SynchronizeConfig WHERE TableName = ?1;
