/*
 * Row model for a history list, either a header or a day entry, that renders its date and its
 * driven and rest amounts as HH:MM:SS text.
 */
package com.evvevio.model

import com.evvevio.extensions.displayDateString

data class HistoryItem(
    val header: Boolean = false,
    val date: String = "",
    val drivenHours: Double = 0.0,
    val restHour: Double =0.0,
    val breach: Boolean = false,
    val weekDay: String = ""
) {
    fun dateText(): String {
        return date.displayDateString()
    }

    fun formattedDrivenHours(): String
    {
        if(drivenHours<=0)
           return "00:00:00"
        // The amount is taken as minutes, so times 60 gives seconds: 90.5 becomes 5430, shown as
        // 01:30:30, while zero or negative returns 00:00:00.
        val totalSeconds = drivenHours * 60
        val h = (totalSeconds / 3600).toInt()
        val m = (totalSeconds % 3600 / 60).toInt()
        val s = (totalSeconds % 60).toInt()

        return String.format("%02d:%02d:%02d", h, m, s)
    }

    fun formattedRestHours(): String
    {
        if(restHour<=0)
            return "00:00:00"
        // Same minutes-to-seconds conversion as the driven amount.
        val totalSeconds = restHour * 60
        val h = (totalSeconds / 3600).toInt()
        val m = (totalSeconds % 3600 / 60).toInt()
        val s = (totalSeconds % 60).toInt()

        return String.format("%02d:%02d:%02d", h, m, s)
    }
}
