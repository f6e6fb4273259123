/*
 * An edit text that keeps one date in a Calendar and opens a DatePickerDialog to change it, either
 * on a click or when it gains focus. The calendar starts at the current moment, so the field first
 * shows today's date. setDefaultDate and onDateSet change the calendar and rewrite the text each
 * time. The listener is told of each opening and gets the calendar after each pick.
 * getDateInServerFormat reads the same calendar month-first, while the text is day-first.
 */
package com.evvevio.widget

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import com.evvevio.R
import com.evvevio.extensions.hideKeyboard
import com.evvevio.listener.OnDateFieldActionListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateField @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    var onDateFieldClickListener: OnDateFieldActionListener? = null

    private var calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())

    companion object {
        // Month comes first here, unlike DISPLAY_DATE_FORMAT: for day 7 of month 2 the server
        // string starts 02-07, while the text starts 07-02.
        const val SERVER_DATE_FORMAT = "MM-dd-yyyy"
        const val DISPLAY_DATE_FORMAT = "dd-MM-yyyy"
    }

    init {
        setOnClickListener(this)
        updateTextAndSelection(formatDateForDisplay())
        initFocusListener()
    }

    /**
     * A null date is ignored, and the calendar and the text stay as they were.
     */
    fun setDefaultDate(date: Date?) {
        date?.let {
            calendar.time = date
            updateTextAndSelection(formatDateForDisplay())
        }
    }

    /**
     * The date is read back from the picker, not from the arguments, and the listener gets the
     * field's own calendar object.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        setCalendar(view)
        updateTextAndSelection(formatDateForDisplay())
        onDateFieldClickListener?.onDateTimeSelected(this, calendar)
    }

    private fun initFocusListener() {
        // Focus raises no soft keyboard. Instead, gaining focus hides any keyboard and opens the
        // dialog through onClick.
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
        val datePickerDialog = DatePickerDialog(
            context, this, calendar.get(Calendar.YEAR)
            , calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Latest selectable date is the end of today
        val calendarMax: Calendar = Calendar.getInstance(TimeZone.getDefault())
        calendarMax[Calendar.HOUR_OF_DAY] = 23
        calendarMax[Calendar.MINUTE] = 59
        calendarMax[Calendar.SECOND] = 59

        // Days after today can't be picked, and the dialog still opens on the calendar's current
        // date.
        datePickerDialog.datePicker.maxDate = calendarMax.timeInMillis
        datePickerDialog.show()
        // The width is set on the picker after show(), and requestLayout asks for a new layout
        // pass so the width takes effect.
        datePickerDialog.datePicker.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.date_picker_width)
        datePickerDialog.datePicker.requestLayout()
    }

    private fun setCalendar(datePicker: DatePicker) {
        val year = datePicker.year
        val month = datePicker.month
        val day = datePicker.dayOfMonth
        // This sets only year, month and day, so hour, minute and second keep their earlier
        // values. DatePicker months are zero-based, like Calendar.MONTH, so no shift is needed.
        calendar[year, month] = day
        return
    }

    private fun formatDateForDisplay(): String {
        // No locale is passed, so the default locale is used.
        val sdf = SimpleDateFormat(DISPLAY_DATE_FORMAT)
        return sdf.format(calendar.time)
    }

    private fun updateTextAndSelection(date: String) {
        setText(date)
        setSelection(date.length)
    }

    fun getDateInServerFormat(): String {
        val sdf = SimpleDateFormat(SERVER_DATE_FORMAT)
        return sdf.format(calendar.time)
    }
}
