SELECT * FROM Booking WHERE instr('_' || ?1 || '_', '_' || BookingID || '_') > 0;
