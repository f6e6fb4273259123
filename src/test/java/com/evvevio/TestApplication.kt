package com.evvevio

import android.provider.Settings

/**
 * The host's part under Robolectric: a device has an ANDROID_ID before the app reads it. The id is
 * the system property device.id (a registered device of the stand-in server by default).
 */
class TestApplication : FLApplication() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, deviceIdSetting)
        super.onCreate()
    }

    companion object {
        val deviceIdSetting: String = System.getProperty("device.id", "device-registered-1")
    }
}
