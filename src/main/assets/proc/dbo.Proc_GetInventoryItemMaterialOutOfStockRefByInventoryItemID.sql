SELECT * FROM InventoryItemMaterialOutOfStockReference WHERE instr(',' || ?1 || ',', ',' || InventoryItemID || ',') > 0;
