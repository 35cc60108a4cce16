SELECT b.*, 4 AS OrderType, b.BookingNo AS OrderNo, b.BookingDate AS OrderDate FROM Booking b WHERE b.BookingID = ?1;
