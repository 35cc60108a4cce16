/*
 * Keeps one Gson, built on first request, whose Date handling goes through WcfCalendarDeserializer
 * in both directions, since that class implements both the serializer and deserializer interfaces.
 * Reading parses ISO 8601 text with Joda-Time; writing formats the local time with milliseconds
 * and appends the zone offset. getInstance and getGson return the same object as getOrCreateGson.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import androidx.annotation.NonNull
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class GsonHelper {
    companion object {
        private var gson: Gson? = null

        /**
         * Has no zone part, because serialize appends the offset as a separate piece.
         */
        private var dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS"

        @JvmStatic
        @NonNull
        fun getOrCreateGson(): Gson {
            // Built only on the first call; later calls return the same instance, so the Date
            // adapter is registered once.
            if (gson == null) {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.registerTypeAdapter(Date::class.java, WcfCalendarDeserializer())
                gson = gsonBuilder.create()
            }
            return gson!!
        }

        // The other call forms of the shared Gson.
        @JvmStatic fun getInstance() = getOrCreateGson()
        @JvmStatic fun getGson() = getOrCreateGson()
    }

    class WcfCalendarDeserializer : JsonDeserializer<Date>, JsonSerializer<Date> {

        override fun deserialize(
            element: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): Date? {
            // A null element or an empty string gives a null Date instead of a parse error.
            val jsonString = element?.asString
            if (jsonString != null && jsonString.isNotEmpty()) {
                val parser = ISODateTimeFormat.dateTimeParser()
                // Text that carries an offset is read at that offset; text without one is taken as
                // local time in the device's default zone.
                val dateTime = parser.withZone(DateTimeZone.getDefault()).parseDateTime(jsonString)
                return dateTime.toDate()
            }
            return null
        }

        override fun serialize(
            src: Date?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val t1 = SimpleDateFormat(dateFormat, Locale.getDefault()).format(src)
            // The offset comes from src. A date in another daylight-saving period gets its own
            // offset.
            val t2 = SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(src)
            // The result is the local time with milliseconds followed directly by the offset text,
            // with no separator between them.
            return JsonPrimitive("$t1$t2")
        }
    }
}
