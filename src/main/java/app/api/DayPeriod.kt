/*
 * Labels recent days. Each entry holds a string resource id that is resolved against the caller's
 * Context.
 */
package app.api

import android.content.Context
import app.resources.StringResources

enum class DayPeriod(private val stringRes: Int) {
    Today(StringResources.time_today),
    Yesterday(StringResources.time_yesterday),
    TwodayAgo(StringResources.time_Two_day_Ago);

    fun getStringResource(context: Context): String {
        return context.getString(stringRes)
    }
}
