/*
 * An edit text that keeps a time of day in a Calendar and opens a 12-hour TimePickerDialog on a
 * click or when it gains focus. When the calendar's day is today, onTimeSet refuses a time later
 * than now. It then resets the calendar to now and reports the refused time to the listener
 * instead of updating the text. resetCalendar loads the calendar from a string in a caller-given
 * pattern, and the text shows only hour, minute and the AM/PM marker.
 */
package com.evvevio.widget

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatEditText
import com.evvevio.extensions.hideKeyboard
import com.evvevio.listener.OnDateFieldActionListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class TimeField @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnClickListener,
    TimePickerDialog.OnTimeSetListener {

    var onDateFieldClickListener: OnDateFieldActionListener? = null

    private var calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())

    companion object {
        // In an English locale, 14:05 displays as 02:05 PM.
        const val DISPLAY_TIME_FORMAT = "hh:mm a"
    }

    init {
        setOnClickListener(this)
        updateTextAndSelection(formatDateForDisplay())
        initFocusListener()
    }

    private fun initFocusListener() {
        showSoftInputOnFocus = false
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                hideKeyboard(false)
                onClick(v)
            }
        }
    }

    override fun onClick(v: View) {
        onDateFieldClickListener?.onDateFieldClicked(this)
        // The last argument, false, gives a 12-hour clock, which matches the hh:mm a display.
        val timePickerDialog = TimePickerDialog(
            context, this, calendar.get(Calendar.HOUR_OF_DAY)
            , calendar.get(Calendar.MINUTE), false
        )
        timePickerDialog.show()
    }

    /**
     * Parsing uses the given pattern in the default locale, and text that can't be parsed throws
     * ParseException. A future date replaces the calendar with now and refreshes the text without
     * moving the cursor. A past or present date only sets the calendar and leaves the text as it
     * was.
     */
    fun resetCalendar(dateString: String, formatString: String) {
        val dateFormat = SimpleDateFormat(formatString)
        val dateWrapper = dateFormat.parse(dateString)
        if (dateWrapper.after(Date())) {
            val tempCalendar = Calendar.getInstance(TimeZone.getDefault())
            calendar = tempCalendar
            updateTextAndSelection(formatDateForDisplay(), false)
        } else {
            calendar.time = dateWrapper
        }
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // A time later than now on today's date is rejected and reported to the listener
        if (DateUtils.isToday(calendar.timeInMillis)) {
            // The candidate keeps today's date and the current seconds. With now at 10:30, a pick
            // of 11:00 is refused, while 09:15 falls through and is stored.
            val currentCalendar = Calendar.getInstance(TimeZone.getDefault())
            currentCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            currentCalendar.set(Calendar.MINUTE, minute)
            if (currentCalendar.after(Calendar.getInstance(TimeZone.getDefault()))) {
                // The calendar goes back to now, but the text keeps its previous value, and the
                // listener receives the refused candidate.
                calendar = Calendar.getInstance(TimeZone.getDefault())
                onDateFieldClickListener?.onMaxTimeSelected(this, currentCalendar)
                return
            }
        }
        // On any other day every time is accepted. Only hour and minute change, and the date part
        // is kept.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        updateTextAndSelection(formatDateForDisplay())
        return
    }

    private fun formatDateForDisplay(): String {
        val sdf = SimpleDateFormat(DISPLAY_TIME_FORMAT)
        return sdf.format(calendar.time)
    }

    private fun updateTextAndSelection(date: String, setSelection: Boolean = true) {
        setText(date)
        if (setSelection) {
            setSelection(date.length)
        }
    }
}
