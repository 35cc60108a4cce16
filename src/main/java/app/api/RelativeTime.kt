/*
 * Sealed hierarchy describing how long ago a time was. Minute and Hour carry a Double, Day an Int,
 * and Yesterday and Absolute a Date, so a `when` over it can reach each payload.
 */
package app.api

import java.util.Date

/**
 * Age of a time as returned by toRelativeTime. The short names (Just, Minute, Hour, Day, Absolute)
 * are the bases of the kinds toRelativeTime creates, so either name matches in a `when`.
 */
sealed class RelativeTime {
    open class Just : RelativeTime()
    class JustNow : Just()
    open class Minute(val value: Double) : RelativeTime()
    class Minutes(value: Double) : Minute(value)
    open class Hour(val value: Double) : RelativeTime()
    class Hours(value: Double) : Hour(value)
    /**
     * Yesterday has no short base class, so it matches only under its own name.
     */
    class Yesterday(val value: Date) : RelativeTime()
    open class Day(val value: Int) : RelativeTime()
    class DaysAgo(value: Int) : Day(value)
    open class Absolute(val value: Date) : RelativeTime()
    class AbsoluteDate(value: Date) : Absolute(value)
    class Unknown : RelativeTime()
}
