/*
 * Modal date-range picker that takes an optional start and end date through intent extras and
 * prefills two DateField inputs with them. OK accepts the range only when both fields convert to
 * dates and the end falls strictly after the start; it then sets RESULT_OK with both dates under
 * the same extra keys and finishes. Back presses and touches outside are ignored, so OK and the
 * close button are the only ways out, and close finishes without setting a result.
 */
package com.evvevio.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.evvevio.R
import com.evvevio.extensions.convertDateFormat
import com.evvevio.extensions.convertToFilterDate
import com.evvevio.extensions.dateStringToDate
import com.evvevio.extensions.updateTheme
import com.evvevio.widget.DateField

import java.util.Date

class FilterAlertActivity : AppCompatActivity() {
    /**
     * Alert type from EXTRA_ALERT_TYPE, or 0 when the extra is absent.
     */
    var type: Int = 0
    /**
     * Dates parsed from the incoming extras, null when an extra is missing; they prefill the two
     * fields.
     */
    var startDate: Date? = null
    var endDate: Date? = null

    override fun onBackPressed() {
        //Do Nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        // Called before setContentView so the layout is inflated after any theme change it makes.
        updateTheme()
        type = intent?.getIntExtra(EXTRA_ALERT_TYPE, 0) ?: 0
        startDate = intent?.getStringExtra(EXTRA_FROM_DATE)?.dateStringToDate()
        endDate = intent?.getStringExtra(EXTRA_TO_DATE)?.dateStringToDate()


        setContentView(R.layout.activity_alert_filter)

        val rl = findViewById<RelativeLayout>(R.id.alertLayout)

        val okButton = rl.findViewById<Button>(R.id.okButton)
        val close = rl.findViewById<RelativeLayout>(R.id.closeButton)
        okButton?.setOnClickListener {
            val fromDate = findViewById<View>(R.id.fromDate)
                .findViewById<DateField>(R.id.dateField)
            // These locals shadow the startDate and endDate fields, so the fields keep the values
            // from the intent.
            val startDate = fromDate.text.toString().convertDateFormat()
            val toDate = findViewById<View>(R.id.toDate)
                .findViewById<DateField>(R.id.dateField)
            val endDate = toDate.text.toString().convertDateFormat()
            // If either field fails to convert, the click does nothing and shows no message.
            if (endDate != null && startDate != null) {
                // The after check is strict: equal start and end dates show the error toast
                // instead of returning.
                if (endDate.after(startDate)) {
                    val data = Intent()
                    data.putExtra(EXTRA_FROM_DATE, startDate.convertToFilterDate())
                    data.putExtra(EXTRA_TO_DATE, endDate.convertToFilterDate())

                    // Activity finished ok, return the data
                    setResult(RESULT_OK, data)
                    finish()
                }else{
                    val toast = Toast.makeText(this@FilterAlertActivity, R.string.error_end_is_before_start,
                        Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

        }
        close?.setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.fromDate).findViewById<TextView>(R.id.labelText).text = getString(R.string.from_date)
        findViewById<View>(R.id.toDate).findViewById<TextView>(R.id.labelText).text = getString(R.string.to_date)
        findViewById<View>(R.id.fromDate).findViewById<DateField>(R.id.dateField).setDefaultDate(startDate)
        findViewById<View>(R.id.toDate).findViewById<DateField>(R.id.dateField).setDefaultDate(endDate)

    }
    companion object {
        const val EXTRA_ALERT_TYPE = "EXTRA_ALERT_TYPE"
        const val EXTRA_FROM_DATE = "EXTRA_FROM_DATE"
        const val EXTRA_TO_DATE = "EXTRA_TO_DATE"

        const val ALERT_TYPE_HISTORY_FILTER = 20
    }
}
