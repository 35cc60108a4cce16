SELECT * FROM InventoryItemMaterialOutOfStockReference WHERE BranchID = ?1 AND CreatedDate < ?2;
