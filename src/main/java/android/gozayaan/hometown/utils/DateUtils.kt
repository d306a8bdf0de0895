/*
 * Converts server date strings into display text and date values. Parsing uses fixed English
 * patterns, and formatting is done either in English or in the locale from getCurrentLocale. Each
 * method creates its own SimpleDateFormat instances, while the formatter fields are shared. Both
 * java.time and threetenbp LocalDate appear, so a caller must use the type a method names. Expiry
 * checks compare a parsed instant with the current time, and the two checkout methods map a
 * timestamp to an 11 PM cutoff on the same day or the next.
 */
package android.gozayaan.hometown.utils

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.os.Build
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

object DateUtils {
    /**
     * java.time formatter used by parseLocalDate; dateOnlyFormatter below is the threetenbp
     * counterpart used by daysBetween.
     */
    val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val dateTimeFormatter = org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    val dateOnlyFormatter = org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * Formats the device clock's current day in its default time zone and parses that text back,
     * giving a java.time.LocalDate with no time of day.
     */
    fun today(): java.time.LocalDate {
        return java.time.LocalDate.parse(
            SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.ENGLISH
            ).format(Calendar.getInstance().time),
            DateTimeFormatter.ofPattern("yyyy-MM-dd")
        )
    }

    fun nowDateTime(): String {
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        ).format(Calendar.getInstance().time).toString()
    }

    /**
     * The Z pattern emits a numeric offset, and the single space between date and time becomes
     * "T". The result has the shape yyyy-MM-ddTHH:mm:ss followed by an offset such as +0600.
     */
    fun currentIsoTimestamp(): String {
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ssZ",
            Locale.ENGLISH
        ).format(Calendar.getInstance().time).replace(
            " ",
            "T"
        )
    }

    /**
     * Parses with a default, lenient SimpleDateFormat, so an out-of-range day rolls into the next
     * month instead of failing, and unreadable text throws ParseException. parseMonth and
     * parseYear below work the same way with the MM and yyyy fields.
     */
    fun parseDayOfMonth(apiDate: String): Int {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("dd", Locale.ENGLISH)
        val parse = parseFormat.parse(apiDate)
        return showFormat.format(parse!!).toInt()
    }

    fun parseMonth(apiDate: String): Int {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("MM", Locale.ENGLISH)
        val parse = parseFormat.parse(apiDate)
        return showFormat.format(parse!!).toInt()
    }

    fun parseYear(apiDate: String): Int {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("yyyy", Locale.ENGLISH)

        val parse = parseFormat.parse(apiDate)
        return showFormat.format(parse!!).toInt()
    }

    /**
     * On API 24 and up, take(23) keeps the timestamp through its third fraction digit, so anything
     * past milliseconds is dropped, and the text is read as UTC. Older versions go through
     * parseWithOffset. The result is true once that instant is before the current time.
     */
    fun isExpired(expiryTime: String): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val parseFormat = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
                Locale.ENGLISH
            ).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val parse = parseFormat.parse(expiryTime.take(23))
            val current = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
            parse!!.before(current)
        } else {
            val parseFormat = parseWithOffset(expiryTime)
            val current = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
            parseFormat.before(current)
        }
    }

    /**
     * Parses the timestamp without its last character and shifts it by the
     * device's current UTC offset.
     * **/
    fun parseWithOffset(dateTime: String): Date {
        // The trailing character is cut before take(23), and the remaining text is read in the
        // device's default time zone.
        val parse3 = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
            Locale.ENGLISH
        ).parse(dateTime.substring(0, dateTime.length - 1).take(23))
        val offset = SimpleDateFormat(
            "ZZZZZ",
            Locale.ENGLISH
        ).format(Calendar.getInstance().time).toString()

        // Only the part after the sign is read as HH:mm. An offset text of "+06:00" gives 6 hours
        // and 0 minutes, which the branch below adds, or subtracts for a minus sign.
        val offsetDate = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(offset.substring(1))
        val calendar = Calendar.getInstance()
        calendar.time = parse3

        if (offset.startsWith("+")) {
            calendar.add(Calendar.HOUR, offsetDate.hours)
            calendar.add(Calendar.MINUTE, offsetDate.minutes)
        } else {
            calendar.add(Calendar.HOUR, -offsetDate.hours)
            calendar.add(Calendar.MINUTE, -offsetDate.minutes)
        }
        val parseFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.ENGLISH)
        val local = parseFormat.parse(
            SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                Locale.ENGLISH
            ).format(calendar.time).toString()
        )
        return local!!
    }

    fun formatWeekdayDateOrEmpty(apiDate: String?): String {
        // Null or empty input gives an empty string instead of a parse failure.
        return if (apiDate.isNullOrEmpty()) {
            ""
        } else {
            val parseFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH
            )
            val showFormat = SimpleDateFormat(
                "EEEE, d MMMM yyyy",
                getCurrentLocale()
            )
            showFormat.format(parseFormat.parse(apiDate)!!)
        }
    }

    fun formatCheckoutLabel(dateTime: String): String? {
        val parseFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSZ", Locale.ENGLISH)
        val showFormat = SimpleDateFormat("d MMMM", getCurrentLocale())
        return try {
            val parse = parseFormat.parse(dateTime)
            val calendar = Calendar.getInstance().apply {
                parse?.let { this.time = it }
            }
            val format = SimpleDateFormat("hh", getCurrentLocale())
            val today: String
            // From 23:00 the label moves to the next calendar day and uses the Bengali word for
            // tomorrow; earlier times keep the same day with the word for today. For example,
            // 23:15 and 22:59 on one day name different dates.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                today = "আগামীকাল"
            } else {
                today = "আজ"
            }
            val showDate = showFormat.format(calendar.time)

            // Only the Bengali text carries the today or tomorrow word; the English form is just
            // the day, the month and 11 PM. Any parse failure is caught and gives null.
            if (PrefManager.language == "bn") "$today, $showDate, রাত ১১" else "$showDate, 11 PM"
        } catch (e: Exception) {
            null
        }
    }

    fun formatCheckoutTime(dateTime: String): String? {
        val parseFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSZ", Locale.ENGLISH)
        return try {
            val parse = parseFormat.parse(dateTime)
            val calendar = Calendar.getInstance().apply {
                parse?.let { this.time = it }
            }
            val showFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            // Uses the same cutoff as formatCheckoutLabel: a time in the 23rd hour is shown as the
            // next day, and the time part is fixed at 23:00.
            if (calendar.get(Calendar.HOUR_OF_DAY) == 23) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            "${showFormat.format(calendar.time)} 23:00"
        } catch (e: Exception) {
            null
        }
    }

    fun formatFullWeekdayDate(apiDate: String): String {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat(
            "EEEE, d MMMM yyyy",
            getCurrentLocale()
        )
        return showFormat.format(parseFormat.parse(apiDate)!!)
    }

    fun formatTime12(apiDate: String): String {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("hh:mm", getCurrentLocale())
        return showFormat.format(parseFormat.parse(apiDate)!!)
    }

    fun formatSlashDate(apiDate: String): String? {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSSSSSZ",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        // The ParsePosition overload returns null instead of throwing when the text does not
        // match.
        var formatedDate =
            parseFormat.parse(apiDate, ParsePosition(0))?.let { showFormat.format(it) }
        if (formatedDate == null) {
            // Removes the character three from the end, which turns an offset written as "+06:00"
            // into "+0600" for the Z pattern. If the rebuilt text still does not parse, the
            // throwing parse overload raises ParseException.
            val date = apiDate.substring(0, apiDate.length - 3)
            val dateNew = apiDate.substring(apiDate.length - 2, apiDate.length)
            val date1 = date + dateNew
            val parseFormat1 = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSSSSSZ",
                Locale.ENGLISH
            )
            val showFormat1 = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            formatedDate =
                showFormat1.format(parseFormat1.parse(date1)!!)
        }
        return formatedDate
    }

    fun formatDateLong(apiDate: String): String {
        val parseFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val showFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH)
        return showFormat.format(parseFormat.parse(apiDate)!!)
    }

    fun formatDateParts(day: Int, month: Int, year: Int): String {
        val parseFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val showFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH)
        // A single-digit day and month are zero-padded, so day 7 and month 3 become "-03-07",
        // which prints as "07 March, " followed by the year.
        val yyyymmdd =
            parseFormat.parse("$year-${if (month.toString().length == 1) "0$month" else month}-${if (day.toString().length == 1) "0$day" else day}")
        return showFormat.format(yyyymmdd!!)
    }

    fun formatLocalDate(localDate: java.time.LocalDate): String {
        return localDate.format(
            DateTimeFormatter.ofPattern(
                "yyyy-MM-dd",
                getCurrentLocale()
            )
        )
    }

    fun formatWeekdayDate(apiDate: String): String {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat(
            "EEE, d MMMM yyyy",
            getCurrentLocale()
        )
        return showFormat.format(parseFormat.parse(apiDate)!!)
    }

    fun formatDayMonth(apiDate: String): String {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("dd MMMM", getCurrentLocale())
        return showFormat.format(parseFormat.parse(apiDate)!!)
    }

    fun parseLocalDate(dateTime: String): java.time.LocalDate {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // Formatting to yyyy-MM-dd and parsing again drops the time of day, keeping only the
        // calendar date.
        val date = showFormat.format(parseFormat.parse(dateTime)!!)
        return java.time.LocalDate.parse(date, dateFormatter)
    }

    fun daysBetween(startDate: String, endDate: String): Int {
        val endDate = LocalDate.parse(endDate, dateOnlyFormatter)
        val startDate = LocalDate.parse(startDate, dateOnlyFormatter)
        // Counts whole days from startDate to endDate, negative when endDate comes first. Both
        // strings must be plain yyyy-MM-dd, or LocalDate.parse throws. For example, the 1st to the
        // 4th of one month gives 3.
        return startDate.until(endDate, ChronoUnit.DAYS).toInt()
    }

    fun greetingForTime(context: Context, dateTime: String): String {
        val parseFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        )
        val showFormat = SimpleDateFormat("HH", getCurrentLocale())
        // Only the first 19 characters, the yyyy-MM-dd HH:mm:ss part, are parsed, so any fraction
        // or offset after them is ignored. The hour then picks a greeting band; an hour of 14, for
        // example, falls in 12..15.
        val hour = showFormat.format(parseFormat.parse(dateTime.substring(0, 19))!!).toInt()
        val greetings = when (hour) {
            in 0..4 -> context.getString(R.string.greeting_late_night)
            in 5..11 -> context.getString(R.string.greeting_good_morning)
            in 12..15 -> context.getString(R.string.greeting_good_afternoon)
            in 16..17 -> context.getString(R.string.greeting_good_evening)
            in 18..19 -> context.getString(R.string.greeting_dusk)
            in 20..23 -> context.getString(R.string.greeting_good_night)
            else -> "" // Handle invalid hours if necessary
        }
        // The trailing space separates the greeting from whatever text follows it.
        return "$greetings "
    }
    
    
}
