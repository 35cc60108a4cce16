SELECT s.* FROM InventoryItemMaterialOutOfStock s
WHERE s.MaterialID IN (SELECT m.ChildItemID FROM InventoryItemMaterial m WHERE instr(',' || ?1 || ',', ',' || m.InventoryItemID || ',') > 0);
