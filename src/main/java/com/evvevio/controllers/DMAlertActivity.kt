package com.evvevio.controllers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the alert screens: a subclass registers receiver for its dismiss broadcast, which closes
 * the screen; it is unregistered when the screen goes.
 */
abstract class DMAlertActivity : AppCompatActivity() {

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
