/*
 * Callbacks for a date field tap and for a picked date-time or maximum time, given as a Calendar.
 */
package com.evvevio.listener

import android.view.View

import java.util.Calendar

interface OnDateFieldActionListener {

    fun onDateFieldClicked(view: View?)

    fun onDateTimeSelected(view: View, cal: Calendar)

    fun onMaxTimeSelected(view: View, cal: Calendar)
}
