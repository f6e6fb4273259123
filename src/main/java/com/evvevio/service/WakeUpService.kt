/*
 * Android Service that, each time it is created, broadcasts the location update action and resets
 * two companion flags to false. onDestroy and onTaskRemoved set those flags to true.
 */
package com.evvevio.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.evvevio.utils.Log

class WakeUpService : Service() {

    companion object {
        /**
         * The flags live in the companion object, so they belong to the process rather than to one
         * service instance and keep their values when the service is recreated.
         */
        private var isRemoved: Boolean = false
        private var isDestroyed: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        val intent = Intent()
        intent.action = "com.evvevio.location.update"
        sendBroadcast(intent)
        isRemoved =false
        isDestroyed =false
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroyed =true
    }

    /**
     * Returning null means clients cannot bind, so this service runs only when it is started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        Log.e("###","onTaskRemoved")
        isRemoved =true
    }
}
