SELECT * FROM InventoryItemMaterialOutOfStockReference WHERE instr(',' || ?1 || ',', ',' || MaterialID || ',') > 0;
