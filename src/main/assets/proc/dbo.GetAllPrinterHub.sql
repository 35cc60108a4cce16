SELECT * FROM PrinterHub;
