package app.util

import app.api.RelativeTime
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.ceil

// =============================================================================
// Date / Time Extensions
// =============================================================================

/**
 * Parse the string to a Date using the given format with the default locale/timezone.
 * Returns null if the string is null, empty, or unparseable.
 */
fun String?.parseDate(dateTimeFormat: String): Date? {
    var date: Date? = null
    // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
    val simpleDateFormat = SimpleDateFormat(dateTimeFormat, Locale.getDefault())
    simpleDateFormat.timeZone = TimeZone.getDefault()
    try {
        if (!isNullOrEmpty()) {
            // A parse error is logged and null is returned.
            date = simpleDateFormat.parse(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return date
}

/**
 * Format the date using the given pattern. Returns "" if the receiver is null.
 */
fun Date?.formatDate(dateTimeFormat: String): String {
    val simpleDateFormat = SimpleDateFormat(dateTimeFormat, Locale.getDefault())
    return if (this != null) simpleDateFormat.format(this) else ""
}

/**
 * Format the date using the given pattern with fixed "AM"/"PM" markers.
 * Returns "" if the receiver is null.
 */
fun Date?.formatDateAmPm(dateTimeFormat: String): String {
    val locale = Locale.getDefault()
    val simpleDateFormat = SimpleDateFormat(dateTimeFormat, locale)
    val symbols = DateFormatSymbols(locale)
    // The markers stay "AM"/"PM" in every locale.
    symbols.amPmStrings = arrayOf("AM", "PM")
    simpleDateFormat.dateFormatSymbols = symbols
    return if (this != null) simpleDateFormat.format(this) else ""
}

/**
 * Minutes elapsed since this date; 1 if the receiver is null, 0 if it is not in the past.
 */
fun Date?.minutesSince(): Int {
    if (this == null) return 1
    val systemDate = Date()
    val different = systemDate.time - this.time
    if (different <= 0) return 0
    // Partial minutes are truncated. For example, 150000 ms gives 2.
    return abs(different / (1000 * 60)).toInt()
}

fun Date?.toRelativeTime(): RelativeTime {
    val dateTime = Calendar.getInstance()
    dateTime.time = this ?: Date(0)

    val realDateTime = Calendar.getInstance()
    val difference = realDateTime.timeInMillis.minus(this?.time ?: 0)
    if (difference > 0) {
        // Past times in another month, year or day return the absolute date, so the later branches
        // only see same-day times.
        if (dateTime.get(Calendar.MONTH) != realDateTime.get(Calendar.MONTH) ||
            dateTime.get(Calendar.YEAR) != realDateTime.get(Calendar.YEAR)) {
            return RelativeTime.AbsoluteDate(dateTime.time)
        }
        if (dateTime.get(Calendar.DAY_OF_MONTH) != realDateTime.get(Calendar.DAY_OF_MONTH)) {
            return RelativeTime.AbsoluteDate(dateTime.time)
        }
        when {
            // < 59 seconds
            difference < 59 * 1000 -> return RelativeTime.JustNow()
            // < 59 mins
            difference < 59 * 60 * 1000 -> return RelativeTime.Minutes(ceil(difference.toDouble() / 60000))
            // < 23 hours
            difference < 23 * 60 * 60 * 1000 -> return RelativeTime.Hours(ceil(difference.toDouble() / 3600000))

            realDateTime.get(Calendar.DAY_OF_MONTH) - dateTime.get(Calendar.DAY_OF_MONTH) == 1 ->
                return RelativeTime.Yesterday(dateTime.time)

            realDateTime.get(Calendar.DAY_OF_MONTH) - dateTime.get(Calendar.DAY_OF_MONTH) <= 3 ->
                return RelativeTime.DaysAgo(realDateTime.get(Calendar.DAY_OF_MONTH) - dateTime.get(Calendar.DAY_OF_MONTH))
        }
    }
    // Future or equal times, and same-day gaps of 23 hours or more, fall through to Unknown.
    return RelativeTime.Unknown()
}

/**
 * Calculate (hours, minutes, total-minutes) between this Date and now.
 * If the receiver is null, treats it as "now" (0 diff).
 */
fun Date?.diffFromNowParts(): Triple<Int, Int, Int> {
    val now = Date()
    // The result is positive for future dates. 90 minutes ahead gives (1, 30, 90) and 90 minutes
    // ago gives (-1, -30, -90).
    val difference = (this?.time ?: now.time) - now.time
    val minute = (difference / 60000).toInt()
    val resultHour = minute / 60
    val resultMinute = minute % 60
    return Triple(resultHour, resultMinute, minute)
}

fun Date?.minusTwelveHours(): Date {
    val calendar = Calendar.getInstance()
    if (this != null) calendar.time = this
    // Calendar.add crosses the day boundary. For example, 05:00 becomes 17:00 on the previous day.
    calendar.add(Calendar.HOUR_OF_DAY, -12)
    return calendar.time
}

/**
 * The same helpers in the DateExtensions.x(date, ...) call form.
 */
object DateExtensions {
    fun formatDate(date: Date?, dateTimeFormat: String) = date.formatDate(dateTimeFormat)
    fun minutesSince(date: Date?) = date.minutesSince()
}
