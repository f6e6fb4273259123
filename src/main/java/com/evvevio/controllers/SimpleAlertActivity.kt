/*
 * Shows a modal alert whose message depends on an integer type passed in the launching intent.
 * onCreate reads the type, sets the text, makes the OK and close buttons call finish, and
 * registers the inherited receiver for a dismiss action tied to that type. Neither touching
 * outside nor the back key closes it. onDestroy then clears two alert flags in AppPreference.
 */
package com.evvevio.controllers

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.evvevio.R
import com.evvevio.extensions.updateTheme
import com.evvevio.utils.AppPreference

class SimpleAlertActivity : DMAlertActivity() {

    /**
     * Read from EXTRA_ALERT_TYPE; stays 0 when the intent or extra is missing, which matches no
     * constant below.
     */
    var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        updateTheme()
        type = intent?.getIntExtra(EXTRA_ALERT_TYPE, 0) ?: 0
        setContentView(R.layout.activity_alert)
        val alertLayout = findViewById<RelativeLayout>(R.id.alertLayout)
        // Both buttons are looked up as nullable, so a layout lacking one just gets no listener.
        val okButton = alertLayout.findViewById<Button?>(R.id.okButton)
        val closeButton = alertLayout.findViewById<RelativeLayout?>(R.id.closeButton)
        okButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        val messageTextView:TextView = findViewById(R.id.messageText)
        // Types 0, 7, 10 and 11 have no branch, so the message keeps whatever text the layout
        // sets.
        when (type) {
            ALERT_TYPE_MAJOR_FAILURE -> messageTextView.text = getString(R.string.alert_message_major_failure)
            ALERT_TYPE_CHECK_LIST_ELAPSED -> messageTextView.text = getString(R.string.alert_message_checklist_elapsed)
            ALERT_TYPE_COMPLETE_DECLARATION -> messageTextView.setText(R.string.alert_message_complete_declaration)
            ALERT_TYPE_MESSAGE_BEFORE_AUTO_SWITCH -> messageTextView.text = getString(R.string.message_before_auto_switch)
        }

        // The action carries the type, e.g. "com.evvevio.dismissalert.9" for a major failure,
        // so a broadcast reaches only alerts of that type.
        val intentFilter = IntentFilter().apply {
            addAction("com.evvevio.dismissalert.$type")
        }
        registerReceiver(receiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both flags are cleared on every destroy, whatever alert type was shown.
        AppPreference.save("PREF_KEY_ALERT_FOR_DECLARATION", false)
        AppPreference.save("PREF_KEY_ALERT_FOR_MOVING_MAJOR_FAILURE", false)

    }

    /**
     * Left empty so the back key does not close the alert.
     */
    override fun onBackPressed() {
    }

    companion object {
        const val EXTRA_ALERT_TYPE = "EXTRA_ALERT_TYPE"
        /**
         * These values also form the suffix of the dismiss action built in onCreate.
         */
        const val ALERT_TYPE_MAJOR_FAILURE = 9
        const val ALERT_TYPE_CHECK_LIST_ELAPSED = 8
        const val ALERT_TYPE_COMPLETE_DECLARATION = 6
        const val ALERT_TYPE_MESSAGE_BEFORE_AUTO_SWITCH = 12
        const val ALERT_TYPE_INSUFFICIENT_REST_TIME = 7
        const val ALERT_TYPE_LONG_NIGHT = 10
        const val ALERT_TYPE_LESS_LONG_NIGHT = 11
    }
}
