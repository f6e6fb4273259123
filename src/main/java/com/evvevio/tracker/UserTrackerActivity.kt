package com.evvevio.tracker

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.evvevio.controllers.BaseActivity
import com.evvevio.utils.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener

/**
 * Binds to LocationUpdateService while started and receives its location callbacks; subclasses
 * override onLocationUpdated.
 */
abstract class UserTrackerActivity : BaseActivity(), LocationUpdateService.OnLocationChangeListener {

    private var locationUpdateService: LocationUpdateService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is expected to be a LocationServiceBinder from LocationUpdateService; any
            // other binder type fails this cast.
            locationUpdateService = (service as LocationUpdateService.LocationServiceBinder).service
            // Register before starting updates so the first fix reaches this activity.
            locationUpdateService!!.registerListener(this@UserTrackerActivity)
            startLocationUpdate()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Leaving this null makes the next onResume rebind instead of starting updates.
            locationUpdateService = null
        }
    }

    /**
     * Expects an ApiException; status codes other than the two handled below are ignored.
     */
    private val onFailureListener: OnFailureListener = OnFailureListener { e ->
        // Location settings are not satisfied, but this can be fixed
        // by showing the user a dialog.
        when ((e as ApiException).statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    Log.i("###", "Location settings are not satisfied. Attempting to upgrade location settings ")
                    (e as ResolvableApiException).startResolutionForResult(
                        this@UserTrackerActivity, REQUEST_CODE_CHECK_SETTINGS
                    )
                } catch (sie: IntentSender.SendIntentException) {
                    Log.i("###", "PendingIntent unable to execute request.")
                }

            // This cannot be resolved in-app, so the user is only told to change it in Settings.
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                val errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                Log.e("###", errorMessage)

                Toast.makeText(
                    this@UserTrackerActivity, errorMessage,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("DC-131", "User Activity on resume $locationUpdateService")
        // Service not connected yet or lost: unbind and bind again rather than add a second
        // binding on the same connection.
        if (locationUpdateService == null) {
            unbindService(serviceConnection)
            bindService()
        } else {
            // Covers returning from the settings dialog or the permission prompt.
            startLocationUpdate()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unbind in onStop.
        bindService()
    }

    override fun onStop() {
        super.onStop()
        unbindService(serviceConnection)
    }

    private fun bindService() {
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(
            Intent(
                applicationContext,
                LocationUpdateService::class.java
            ), serviceConnection, BIND_AUTO_CREATE
        )
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Both values are null when the service is not bound.
        savedInstanceState.putParcelable(KEY_LOCATION, locationUpdateService?.mCurrentLocation)
        savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, locationUpdateService?.mLastUpdateTime)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * No-op by default; subclasses override it to react to fixes.
     */
    override fun onLocationUpdated(location: Location) {
    }

    /**
     * Return the current state of the permissions needed.
     */
    private fun checkPermissions(): Boolean {
        // Only fine location is checked; coarse alone counts as not granted.
        val permissionState = ActivityCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        )
        return permissionState == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Callback received when the location settings resolution dialog has been answered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only RESULT_OK retries; a cancel is just logged.
            REQUEST_CODE_CHECK_SETTINGS -> when (resultCode) {
                Activity.RESULT_OK -> {
                    Log.i("###", "User agreed to make required location settings changes.")
                    startLocationUpdate()
                }
                Activity.RESULT_CANCELED -> Log.i("###", "User chose not to make required location settings changes.")
            }
        }
    }

    private fun requestPermissions() {
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        )

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            // When a rationale is due, the permission is asked for again.
            Log.i("###", "Displaying permission rationale to provide additional context.")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSIONS)
        } else {
            Log.i("###", "Requesting permission")
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_CODE_LOCATION_PERMISSIONS
            )
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("####", "onRequestPermissionResult")
        // A grant is not acted on here; the startLocationUpdate call in onResume picks it up.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i("###", "User interaction was cancelled.")
            }
        }
    }

    protected fun startLocationUpdate() {
        if (checkPermissions()) {
            // Does nothing until the service connects; onServiceConnected calls this again.
            locationUpdateService?.startLocationUpdates(onFailureListener)
        } else {
            requestPermissions()
        }

    }

    companion object {
        /**
         * Matched in onActivityResult for the settings resolution dialog.
         */
        const val REQUEST_CODE_CHECK_SETTINGS = 1
        /**
         * Matched in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSIONS = 34
        /**
         * Keys under which onSaveInstanceState stores the last location and update time.
         */
        private const val KEY_LOCATION = "location"
        const val KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string"
    }
}
