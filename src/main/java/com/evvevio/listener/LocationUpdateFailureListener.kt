/*
 * Handles a failed location-settings check from Google Play services. When the user can resolve
 * the problem, its resolution PendingIntent is forwarded to LaunchActivity, which starts in a new
 * task. When settings can't be changed here, the problem is logged and shown as a long toast. Any
 * other status code is ignored.
 */
package com.evvevio.listener

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.widget.Toast

import com.evvevio.controllers.LaunchActivity
import com.evvevio.utils.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener

class LocationUpdateFailureListener(val context: Context): OnFailureListener {

    override fun onFailure(e: Exception) {
        // The failure must be an ApiException, otherwise this cast throws; its status code picks
        // the branch.
        when((e as ApiException).statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Log.i("###", "Location settings are not satisfied. Attempting to upgrade location settings ")
                try {
                    // Hand the resolution over to LaunchActivity, which resolves it.
                    val resolution = (e as ResolvableApiException).resolution
                    val intent = Intent(context, LaunchActivity::class.java).apply {
                        // NEW_TASK lets the activity start even when the context is not an
                        // Activity; the launched screen stays out of the recents list.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        putExtra("EXTRA_LOCATION_FAILURE", true)

                        putExtra("EXTRA_RESOLUTION", resolution)
                    }
                    context.startActivity(intent)

                } catch (sendEx: IntentSender.SendIntentException) {
                    Log.i("###", "PendingIntent unable to execute request.")
                }
            }
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                val errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                Log.e("###", errorMessage)
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            }
        }

    }
}
