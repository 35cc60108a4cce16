SELECT * FROM BookingDetail WHERE BookingID = ?1 ORDER BY SortOrder;
