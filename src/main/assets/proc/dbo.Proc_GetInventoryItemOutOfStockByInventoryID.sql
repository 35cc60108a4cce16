SELECT * FROM InventoryItemOutOfStock WHERE instr(',' || ?1 || ',', ',' || InventoryItemID || ',') > 0;
