SELECT COUNT(*) FROM OrderDetail
WHERE ParentID = ?2
  AND instr(', ' || ?1 || ', ', ', ' || OrderDetailID || ', ') = 0
  AND OrderDetailStatus < 3;
