SELECT * FROM DBOption WHERE BranchID = ?1 OR COALESCE(BranchID, '') = '';
