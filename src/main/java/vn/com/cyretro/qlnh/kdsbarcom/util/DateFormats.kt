/*
 * Holds java.text date and time pattern strings: day-first, month-first and ISO-style dates,
 * 12-hour and 24-hour times, and combined forms.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

object DateFormats {
    val dateFormat = "dd/MM/yyyy"
    private val monthYearFormat = "MM/yyyy"
    val timeFormatAmPm = "hh:mm a"
    val timeFormat24 = "HH:mm"
    private val timeFormatAmPmAlt = "hh:mm a"
    private val isoDateTimeAmPmFormat = "yyyy-MM-dd hh:mm a"
    val isoDateTimeFormat = "yyyy-MM-dd HH:mm"
    val dateTimeAmPmFormat = "dd/MM/yyyy hh:mm a"
    val usDateTimeFormat = "MM/dd/yyyy hh:mm:ss a"
}
