SELECT COUNT(*) FROM BookingDetail
WHERE ParentID = ?2
  AND instr(', ' || ?1 || ', ', ', ' || BookingDetailID || ', ') = 0
  AND BookingDetailStatus <> 6
  AND ServedQuantity < Quantity;
