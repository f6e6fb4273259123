/*
 * Login screen that starts the file logger once file permission is held, applies the theme, shows
 * LoginFragment in loginContainer and builds the default settings. When permission is not yet
 * held, request code 501 ties the request made in onCreate to onRequestPermissionsResult, which
 * starts the logger on a grant or shows a toast on a denial.
 */
package com.evvevio.controllers

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast

import com.evvevio.R
import com.evvevio.controllers.fragments.LoginFragment
import com.evvevio.extensions.replaceFragment
import com.evvevio.extensions.updateTheme
import com.evvevio.tracker.UserTrackerActivity
import com.evvevio.utils.AppPreference
import com.evvevio.utils.DataProvider
import com.evvevio.utils.FileUtils
import com.evvevio.utils.startLogger

class LoginActivity : UserTrackerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this is false, the logger is started only from onRequestPermissionsResult.
        if (FileUtils.haveOrRequestFilePermission(this, 501)){
            startLogger()
        }
        updateTheme()
        setContentView(R.layout.activity_login)
        replaceFragment(R.id.loginContainer, LoginFragment())
        DataProvider.buildDefaultSettings(this)
    }

    override fun updateUI() {

    }

    override fun sendMessage(tag: Int) {

    }

    /**
     * Keeps a fixed set of preferences across a full clear: each value is read first,
     * AppPreference is cleared, then each value is saved back, so every other key is lost. The
     * string keys must exist, because a null value throws at !! before clear runs and leaves the
     * preferences untouched.
     */
    private fun clearPreferenceOnLogin() {
         val currentTheme = AppPreference.getInt("PREF_KEY_THEME", 1)
         val breachLoginTimeThreshold = AppPreference.getInt("PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD", -1)
        val customNightModeFrom = AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM")!!
        val customNightModeTo = AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_TO")!!
        val lastActiveDate = AppPreference.getString("KEY_LAST_ACTIVE_TIME")!!
        val latitude = AppPreference.getString("KEY_KNOW_LOCATION_LATITUDE")!!
        val longitude = AppPreference.getString("KEY_KNOW_LOCATION_LONGITUDE")!!
        val driverID = AppPreference.getLong("KEY_LAST_DRIVER_ID")
        val vehicleID = AppPreference.getLong("KEY_LAST_VEHICLE_ID")
        AppPreference.clear()
        AppPreference.save("PREF_KEY_THEME", currentTheme)
        AppPreference.save("PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD", breachLoginTimeThreshold)
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_FROM", customNightModeFrom)
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_TO", customNightModeTo)
        AppPreference.save("KEY_LAST_ACTIVE_TIME", lastActiveDate)
        AppPreference.save("KEY_KNOW_LOCATION_LATITUDE", latitude)
        AppPreference.save("KEY_KNOW_LOCATION_LONGITUDE", longitude)
        AppPreference.save("KEY_LAST_DRIVER_ID", driverID)
        AppPreference.save("KEY_LAST_VEHICLE_ID", vehicleID)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 501) {
            // Only the first result is checked; an empty array, as when the request is
            // interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLogger()
            } else {
                Toast.makeText(this, "Permission denied. App may not work properly", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
