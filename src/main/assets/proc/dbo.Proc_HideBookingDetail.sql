UPDATE BookingDetail SET IsHide = ?1 WHERE BookingDetailID = ?2;
