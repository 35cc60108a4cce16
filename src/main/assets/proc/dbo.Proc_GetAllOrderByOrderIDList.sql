SELECT * FROM [Order] WHERE instr('_' || ?1 || '_', '_' || OrderID || '_') > 0;
