/*
 * Converts dates to and from strings in fixed patterns, shifts instants between UTC and the
 * device's default time zone, and does calendar arithmetic on dates. Every call builds a new
 * SimpleDateFormat or Calendar. Those without an explicit zone read TimeZone.getDefault() at call
 * time, so setDefaultTimeZone changes the result of every later call. Where a function checks for
 * it, empty or null input returns null before any parsing. Other text that does not match the
 * pattern makes parse throw.
 */
package com.evvevio.extensions

import com.evvevio.model.Driver
import com.evvevio.utils.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date extension functions
 * This class have formation/parsing for the default format of date and time
 */


/**
 * Default date formats
 */
val DATE_FORMAT_1 = "yyyy-MM-dd HH:mm:ss"
val DATE_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ss"
val DATE_FORMAT_3 = "dd-MM-yyyy"
val DATE_FORMAT_4 = "MM-dd-yyyy'T'hh:mm a"
val DATE_FORMAT_5 = "yyyy-MM-dd"
val DATE_FORMAT_6 = "dd-MM-yyyy hh-mm a"

val DATE_FORMAT_FILE = "MMM-dd-HH-mm"

val SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

/**
 * Creates UTC date from local date
 */
fun Date.UTCDate(): Date {
    // Formats this instant as device-zone text, rewrites that text as UTC, then parses the UTC
    // text in the device zone. At UTC+2, local 12:00 becomes 10:00 text, which is read back as
    // local 10:00, two hours earlier than the input.
    val dateString = SimpleDateFormat(
        DATE_FORMAT_2,
        Locale.ENGLISH
    ).apply {
        timeZone = TimeZone.getDefault()
    }.format(this)

    val utcDateString = dateString.localDateToUTCDateString(DATE_FORMAT_2)
    return SimpleDateFormat(
        SERVER_TIME_FORMAT,
        Locale.ENGLISH
    ).parse(utcDateString)
}

fun Date.toSimpleString() =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(this)

fun Date.toFormattedString(format: String) =
    SimpleDateFormat(format).format(this)

/**
 * Uses the default locale and zone; only an empty string short-circuits.
 */
fun String.toFormattedDate(format: String): Date? {
    if (this.isEmpty()) {
        return null
    }
    return SimpleDateFormat(format).parse(this)
}

/**
 * All the server date are in UTC so we need to make to device timezone date
 */
fun String.serverDate(): Date? {
    if (this.isEmpty()) {
        return null
    }
    return this.serverDate(DATE_FORMAT_2)
}

/**
 * Reads the text as UTC to fix the instant, then formats and re-parses it in the device zone.
 * Unlike serverDate(), an empty string is not caught here.
 */
fun String.serverDate(format: String): Date {
    val simpleDateFormat = SimpleDateFormat(format, Locale.ENGLISH)
    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    val date = simpleDateFormat.parse(this)

    simpleDateFormat.timeZone = TimeZone.getDefault()
    return simpleDateFormat.parse(simpleDateFormat.format(date))
}

/**
 * Reads the input with the caller's pattern in the device zone, but always writes DATE_FORMAT_2 in
 * UTC; at UTC+2, local 12:00 gives 10:00.
 */
fun String.localDateToUTCDateString(format: String): String {
    val simpleDateFormat = SimpleDateFormat(format, Locale.ENGLISH)
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val date = simpleDateFormat.parse(this)

    return SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)
}

fun Date.serverDateString(): String {
    return SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(this)
}
/**
 * Get difference between two dates in minutes
 * @param endDate finish date
 * @return difference in minutes, or 0 when [endDate] is null
 */
fun Date.getDifferenceInMinutes(endDate: Date?): Long {
    // A null end counts as no elapsed time; an end before this date gives a negative value.
    if (endDate == null) {
        return 0;
    } else {
        val differenceInMillis = endDate.time - this.time
        return millisToMinutes(differenceInMillis)
    }
}

fun Date.getDifferenceInMilliseconds(endDate: Date?): Long {
    if (endDate == null) {
        return 0;
    } else {
        return endDate.time - this.time
    }
}

/**
 * Integer division truncates toward zero: 1999 ms gives 1 and -1500 ms gives -1.
 */
fun Date.getDifferenceInSeconds(endDate: Date): Long {
    Log.i("DC-118", "Start Date $this End Date $endDate")
    val differenceInMillis = endDate.time - this.time
    val elapsedSeconds = differenceInMillis / (1000)
    Log.i("DC-118", "elapsedSeconds $elapsedSeconds")
    return elapsedSeconds
}

/**
 * The final parse uses a new formatter with no zone set, so it also reads in the device zone.
 */
fun String?.serverDateTime(): Date? {
    if (this == null || this.isEmpty()) {
        return null
    }
    val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH)
    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    val date = simpleDateFormat.parse(this)
    simpleDateFormat.timeZone = TimeZone.getDefault()
    return SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).parse(simpleDateFormat.format(date))
}

/**
 * Reads the text as UTC, whereas utcStringToDate reads the same pattern in the device zone.
 */
fun String?.stringToDate(): Date? {
    if (this == null || this.isEmpty()) {
        return null
    }
    return SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this)
}

/**
 * Keeps only the local time of day: at UTC+2, a server value ending T23:30:00 yields 01:30:00.
 */
fun String?.serverTimeString(): String? {
    if (this == null || this.isEmpty()) {
        return null
    }

    val serverDate = SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this)
    val localTimeString = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).apply {
        timeZone = TimeZone.getDefault()
    }.format(serverDate)
    return localTimeString
}

fun Date?.toTime(): String? {
    if (this == null) {
        return null
    }
    return SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).apply {
        timeZone = TimeZone.getDefault()
    }.format(this)
}

/**
 * Shows the device-zone day, so at UTC+2 a server time of 23:30 displays the following date.
 */
fun String?.displayDateString(): String {
    if (this == null || this.isEmpty()) {
        return ""
    }
    return SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this).toSimpleDateStringInDefault(DATE_FORMAT_3)
}


fun Date.toSimpleDateStringInDefault(format: String = "yyyy-MM-dd") = SimpleDateFormat(format).apply {
    timeZone = TimeZone.getDefault()
}.format(
        this
)

/**
 * Adds days in the device zone, so across a daylight-saving change the wall-clock time is kept and
 * the gap is not exactly 24 hours.
 */
fun Date.addDays(daysCount: Int, format: String = "yyyy-MM-dd"): String {
    val format =  SimpleDateFormat(format)
    val cal = Calendar.getInstance().apply {
        time = this@addDays
    }
    cal.add(Calendar.DATE, daysCount)
    return format.format(cal.time)
}

fun Date.addDaysToDate(daysCount: Int): Date{
    val cal = Calendar.getInstance().apply {
        time = this@addDaysToDate
    }
    cal.add(Calendar.DATE, daysCount)
    return cal.time
}

fun Date.addMinutesToDate(minutes: Int): Date {
    val cal = Calendar.getInstance().apply {
        time = this@addMinutesToDate
    }
    cal.add(Calendar.MINUTE, minutes)
    return cal.time
}

/**
 * The UTC calendar only affects the arithmetic; the formatter writes the result in the device's
 * default zone.
 */
fun Date.addMinutes(minutes: Int, format: String = SERVER_TIME_FORMAT): String {
    val format =  SimpleDateFormat(format)
    val cal = Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("UTC")
        time = this@addMinutes
    }
    cal.add(Calendar.MINUTE, minutes)
    return format.format(cal.time)
}


fun Date.addSeconds(seconds: Int): String {
    val format =  SimpleDateFormat(SERVER_TIME_FORMAT)
    val cal = Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("UTC")
        time = this@addSeconds
    }
    cal.add(Calendar.SECOND, seconds)
    return format.format(cal.time)
}

fun String.dateStringToDate(format: String): Date? {
    if (this.isEmpty())
        return null
    return SimpleDateFormat(format, Locale.ENGLISH).parse(this)

}

fun String.dateStringToDate(): Date? {
    if (this.isEmpty()) {
        return null
    }
    return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(this)
}

fun String.convertDateFormat(): Date? {
    if (this.isEmpty()) {
        return null
    }
    return SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(this)
}


fun String.stringToDate(format: String): Date? {
    if (this.isEmpty()) {
        return null
    }
    return SimpleDateFormat(format, Locale.ENGLISH).parse(this)
}

fun Date.convertToFilterDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(this)

/**
 * The output does not depend on the device zone; 0 gives the Unix epoch at midnight UTC.
 */
fun Long.milliSecondsToUTCDate(): String =
        Calendar.getInstance().run {
            timeInMillis = this@milliSecondsToUTCDate
            SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(time)
        }

/**
 * No zone is set on the formatter, so the text is read as device-zone time.
 */
fun String?.utcStringToDate(): Date? {
    if (this == null || this.isEmpty()) {
        return null
    }
    return SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH).parse(this)
}

fun Date.utcDateToString(): String {
    return SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH).format(this)
}


/**
 * Uses the device-zone clock: 05:59:59 and exactly 06:00:00 are true, 06:00:01 is false, and
 * milliseconds are not checked.
 */
fun Date.isEarlyMorning(): Boolean{

    val calendar = Calendar.getInstance()
    calendar.time = this
    val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
    if(hourOfDay in 0..6){
        if(hourOfDay == 6){
            val minutes = calendar.get(Calendar.MINUTE)
            val seconds = calendar.get(Calendar.SECOND)
            return  minutes == 0 && seconds == 0

        }else{
            return true
        }
    }else {
        return false
    }
}

/**
 * Milliseconds are kept from the input. The lenient Calendar rolls h = 24 to midnight of the next
 * day.
 */
fun Date.createDateUpTo(h: Int): Date{
    val cal = Calendar.getInstance().apply { time = this@createDateUpTo }
    cal.set(Calendar.HOUR_OF_DAY,h)
    cal.set(Calendar.MINUTE,0)
    cal.set(Calendar.SECOND,0)
    return cal.time
}

fun Date.create0Date(): Date{
    val cal = Calendar.getInstance().apply { time = this@create0Date }
    cal.set(Calendar.HOUR_OF_DAY,0)
    cal.set(Calendar.MINUTE,0)
    cal.set(Calendar.SECOND,0)
    return cal.time
}

/**
 * Replaces the JVM-wide default zone for every later formatter and Calendar. An unknown ID yields
 * GMT rather than an exception, so the catch applies only when the lookup throws.
 */
fun setDefaultTimeZone() {
    val defaultTimeZone = TimeZone.getDefault()
    val timeZone = try {
        TimeZone.getTimeZone(Driver.timeZone)
    } catch (e: Exception) {
        defaultTimeZone
    }
    TimeZone.setDefault(timeZone)
}

/*
 * The fatigue rules and screens call these as plain functions with the receiver as the first
 * argument; each forwards to the extension above.
 */
@JvmName("serverDateOf")
fun serverDate(date: String): Date? = date.serverDate()

/**
 * Needs its JvmName because an extension compiles to a static method that takes its receiver as
 * the first parameter, and that would clash with this plain function.
 */
@JvmName("serverDateStringOf")
fun serverDateString(date: Date): String = date.serverDateString()

@JvmName("toFormattedStringOf")
fun toFormattedString(date: Date, format: String): String = date.toFormattedString(format)

/**
 * A null string skips the call and gives null.
 */
@JvmName("stringToDateOf")
fun stringToDate(date: String?, format: String): Date? = date?.stringToDate(format)

@JvmName("getDifferenceInSecondsOf")
fun getDifferenceInSeconds(startDate: Date, endDate: Date): Long = startDate.getDifferenceInSeconds(endDate)

@JvmName("getDifferenceInMinutesOf")
fun getDifferenceInMinutes(startDate: Date, endDate: Date?): Long = startDate.getDifferenceInMinutes(endDate)
