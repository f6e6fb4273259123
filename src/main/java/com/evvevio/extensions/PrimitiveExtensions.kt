/*
 * Converts durations between milliseconds, seconds, minutes and hours by integer division or
 * multiplication, and renders them as zero-padded timer text or readable hour/minute/second
 * phrases. One phrase variant takes its plural unit words from Android resources. Float inputs are
 * truncated toward zero by toLong. A String helper turns HTML into Spanned text using the API that
 * the running platform version supports.
 */
package com.evvevio.extensions

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned

import com.evvevio.R

// Converts long to formatted timer string
fun Long.toFormattedTimerString(): String {
    if (this < 0) {
        return String.format("%02d:%02d:%02d", 0, 0, 0)
    }
    val totalSeconds: Long = this / 1000
    val seconds: Long = totalSeconds % 60
    val minutes: Long = this / (60 * 1000) % 60
    // Hours are taken modulo 24 and then whole days are added back, so the field holds total
    // hours; 90,061,000 ms gives 25:01:01.
    var hours: Long = (this / (60 * 60 * 1000)) % 24
    val days: Long = this / (24 * 60 * 60 * 1000)
    if (days > 0) {
        hours += days * 24
    }
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

// Converts long to formatted timer string WITHOUT HOURS
fun Long.toFormattedTimerStringWithMinutes(): String {
    if (this < 0) {
        return String.format("%02d:%02d", 0, 0)
    }
    val totalSeconds: Long = this / 1000
    val seconds: Long = totalSeconds % 60
    // Minutes wrap at 60 and hours are not shown, so 3,661,000 ms renders as 01:01.
    val minutes: Long = this / (60 * 1000) % 60

    return String.format("%02d:%02d", minutes, seconds)
}

fun Long.secondsToHours(): Long {
    return this / 60 / 60
}

fun Long.secondsToMinutes(): Long {
    return this / 60
}

fun Long.millisToMinutes(): Long {
    return this / 1000 / 60
}

fun Long.millisToSeconds(): Long {
    return this / 1000
}

fun Long.millisToFormattedMinutes(): String {
    val minutes = this / 1000 / 60
    // Only strictly more than 60 minutes switches to hours, so exactly 60 stays "60 Minute(s)";
    // 5,400,000 ms gives "1 Hour(s) 30 Minute(s)".
    if (minutes > 60) {
        val hours = minutes / 60
        val mins = minutes % 60
        return if (mins > 0) {
            "$hours Hour(s) $mins Minute(s)"
        } else {
            "$hours Hour(s)"
        }
    } else if (minutes > 0) {
        return "$minutes Minute(s)"
    } else {
        val seconds = this / 1000
        return "$seconds Second(s)"
    }
}

/**
 * Uses the same thresholds as the overload above, but each unit word is the plural resource chosen
 * by that unit's count.
 */
fun Long.millisToFormattedMinutes(context: Context): String {
    val minutes = this / 1000 / 60
    if (minutes > 60) {
        val hours = minutes / 60
        val mins = minutes % 60
        return if (mins > 0) {
            hours.toString() + " " + context.resources.getQuantityString(R.plurals.hour_text, hours.toInt()) + " " + mins + " " + context.resources.getQuantityString(
                R.plurals.minute_text,
                mins.toInt()
            )
        } else {
            "$hours " + context.resources.getQuantityString(R.plurals.hour_text, hours.toInt())
        }
    } else if (minutes > 0) {
        return minutes.toString() + " " + context.resources.getQuantityString(R.plurals.minute_text, minutes.toInt())
    } else {
        val seconds = this / 1000
        return "${seconds} " + context.resources.getQuantityString(R.plurals.second_text, this.toInt() / 1000)
    }
}


fun String.spannedText(): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
        else Html.fromHtml(this)

fun Double.formatMinutes(): String {
    if (this <= 0)
        return "00:00:00"
    var floatToTime = this
    // The input is minutes, and scaling by 60 gives seconds: 90.5 becomes 5430 seconds and formats
    // as 01:30:30, with hours never wrapped.
    floatToTime *= 60

    val hours: Int = (floatToTime / 3600).toInt()
    val minutes: Int = ((floatToTime % 3600) / 60).toInt()
    val seconds: Int = (floatToTime % 60).toInt()
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

fun Float.hoursToSeconds(): Long {
    return (this * 60 * 60).toLong()
}

fun Int.hoursToSeconds(): Long {
    return this * 60 * 60L
}

fun Float.hoursToMinutes(): Long {
    // toLong truncates, so 1.5f hours gives 90 minutes and 0.01f hours gives 0.
    return (this * 60).toLong()
}

fun Int.hoursToMinutes(): Long {
    return this.toLong() * 60
}

fun Float.hoursToMillis(): Long {
    return (this * 60 * 60 * 1000).toLong()
}

fun Int.hoursToMillis(): Long {
    return this * 60 * 60 * 1000L
}

fun Int.minutesToSeconds(): Long {
    return this * 60L
}

fun Long.minutesToSeconds(): Long {
    return this * 60
}

fun Int.minutesToMillis(): Long {
    return this * 60 * 1000L
}

fun Long.minutesToMillis(): Long {
    return this * 60 * 1000
}

fun Int.secondsToMillis(): Long {
    return this * 1000L
}

fun Long.secondsToMillis(): Long {
    return this * 1000L
}

/*
 * Called as plain functions by the date helpers and fatigue rules; they forward to the extensions
 * above.
 */
@JvmName("millisToMinutesOf")
fun millisToMinutes(millis: Long): Long = millis.millisToMinutes()

/**
 * Each plain function has the same JVM signature as its extension (one long or int argument), so
 * JvmName renames it to avoid a clash.
 */
@JvmName("hoursToMinutesOf")
fun hoursToMinutes(hours: Int): Long = hours.hoursToMinutes()
