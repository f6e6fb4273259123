package com.evvevio.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evvevio.network.ConnectionUtil

/**
 * Registered for connectivity changes; tells its listener whether the network is up now.
 */
class ConnectivityReceiver(private val listener: ConnectivityReceiverListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        listener.onNetworkConnectionChanged(ConnectionUtil.isNetworkAvailable(context))
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }
}
