SELECT MAX(SendKitchenBarDate) FROM AllDetail WHERE RefID = ?1;
