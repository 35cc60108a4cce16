SELECT COALESCE((SELECT BookingDetailStatus FROM BookingDetail WHERE BookingDetailID = ?1), -1);
