package com.evvevio.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a usable network before a request is tried.
 */
object ConnectionUtil {

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
