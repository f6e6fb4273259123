/*
 * Runs fused location updates at high accuracy every 2 seconds, copying each fix's latitude,
 * longitude and km/h speed into UserLocation and passing the fix to one registered listener. Both
 * onStartCommand and onBind build the clients, callback, request and settings request in that
 * order, because later steps dereference earlier ones with !!. onStartCommand then starts updates,
 * while a bound client registers itself and calls startLocationUpdates. The isRequested flag keeps
 * requestLocationUpdate from registering twice until stopLocationUpdates or onUnbind clears it,
 * and a preference can swap the measured speed for a simulated one.
 */
package com.evvevio.tracker

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.evvevio.listener.LocationUpdateFailureListener
import com.evvevio.utils.AppPreference
import com.evvevio.utils.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import java.text.DateFormat
import java.util.Date
import java.util.Random

class LocationUpdateService : Service() {

    /**
     * Provides the entry point to Google Play services.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Represents a geographical location.
     */
    var mCurrentLocation: Location? = null
    /**
     * Wall-clock time of the latest non-null fix, formatted for the default locale; empty until
     * the first fix.
     */
    var mLastUpdateTime = ""
    private val mBinder = LocationServiceBinder()

    /**
     * True once updates were registered through requestLocationUpdate with all three objects
     * present; cleared on stop and unbind.
     */
    private var isRequested = false

    val handler = Handler(Looper.getMainLooper())

    interface OnLocationChangeListener {
        fun onLocationUpdated(location: Location)
    }

    companion object {
        /**
         * Updates are asked for every 2000 ms, and the fastest interval equals it, so fixes should
         * not arrive faster than that.
         */
        private var UPDATE_INTERVAL_IN_MILLISECONDS = 2000L
        private var FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS
    }

    private var mLocationCallback: LocationCallback? = null
    private var mLocationRequest: LocationRequest? = null

    private var mSettingsClient: SettingsClient? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    private var locationChangeListener: OnLocationChangeListener? = null
    var startTime: Long = 0

    override fun onCreate() {
        super.onCreate()

        Log.i("###", "onCreate")
    }

    /**
     * START_STICKY lets the system restart the service after it is killed, which runs this setup
     * again; each step except initializeClients keeps what it built before.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        Log.i("###", "onstartCommand")

        initializeClients()
        createLocationCallback()
        createLocationRequest()
        buildLocationSettingsRequest()
        // The failure listener receives a failed settings check; updates are still requested by
        // the paths inside startLocationUpdates.
        startLocationUpdates(LocationUpdateFailureListener(this))
        return Service.START_STICKY


    }


    /**
     * Creates a callback for receiving location events.
     */
    private fun createLocationCallback() {
        Log.i("###", "createLocationCallback")
        // Keeping one callback instance matters because stopLocationUpdates removes updates by
        // that same object.
        if (mLocationCallback != null) return

        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                Log.i("###", "onLocationResult")
                if (locationResult != null) {
                    // lastLocation can be null, which the check below skips without changing
                    // UserLocation.
                    mCurrentLocation = locationResult.lastLocation
                    val currentLocation = mCurrentLocation

                    if (null != currentLocation) {
                        mLastUpdateTime = DateFormat.getTimeInstance().format(Date())
                        UserLocation.latitude = currentLocation.latitude
                        UserLocation.longitude = currentLocation.longitude
                        // getSpeedInKM converts metres per second, e.g. 12.5 m/s becomes 45.0
                        // km/h.
                        UserLocation.speedInKm = currentLocation.getSpeedInKM()
                        // With speed simulation set (1), the measured speed is replaced by a simulated one.
                        if (AppPreference.getInt("KEY_SPEED_SIMULATION") == 1)
                            UserLocation.speedInKm =  simulateSpeed()
                        Log.i("####", "speedInKm " + UserLocation.speedInKm)
                        AppPreference.getInt("KEY_USER_MODE", -1)
                        // Runs on the looper passed when updates were requested, so the listener
                        // sees the fix on that thread.
                        if (locationChangeListener != null)
                            locationChangeListener!!.onLocationUpdated(currentLocation)
                    }
                }
            }
        }
    }


    /**
     * Uses a [com.google.android.gms.location.LocationSettingsRequest.Builder] to build
     * a [com.google.android.gms.location.LocationSettingsRequest] that is used for checking
     * if a device has the needed location settings.
     */
    private fun buildLocationSettingsRequest() {
        Log.i("###", "buildLocationSettingsRequest")
        if (null != mLocationSettingsRequest) return
        val builder = LocationSettingsRequest.Builder()
        // Needs createLocationRequest to have run first; otherwise the !! throws.
        builder.addLocationRequest(mLocationRequest!!)
        mLocationSettingsRequest = builder.build()
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    fun startLocationUpdates(listener: OnFailureListener) {
        Log.i("###", "startLocationUpdates")
        // With an Activity listener, the settings check gates a permission-checked request tied to
        // that activity, yet requestLocationUpdate below also runs at once without waiting for the
        // check. Other listeners skip the check entirely.
        if (this.locationChangeListener != null) {
            if (this.locationChangeListener is Activity) {
                val activity = this.locationChangeListener as Activity

                // Begin by checking if the device has the necessary location settings.
                mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(
                        activity
                    ) {
                        Log.i("###", "All location settings are satisfied.")
                        // Updates are requested only if fine or coarse location permission is
                        // held; either one is enough.
                        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            &&
                            ActivityCompat.checkSelfPermission(
                                activity,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // No location permission granted, so no updates are requested.
                            return@addOnSuccessListener
                        }

                        mFusedLocationClient?.requestLocationUpdates(
                            mLocationRequest,
                            mLocationCallback!!,
                            Looper.myLooper()
                        )
                    }.addOnFailureListener(listener)
                requestLocationUpdate()
            } else {
                requestLocationUpdate()
            }


        }

        // Without a listener, only a failing settings check is reported, and updates are requested
        // regardless of its outcome.
        if (this.locationChangeListener == null) {
            mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                .addOnFailureListener(listener)
            requestLocationUpdate()
        }
    }

    private fun requestLocationUpdate() {
        // Prevents a second registration of the same callback while one is active.
        if (isRequested) return
        Log.i("###", "requestLocationUpdate " + mLocationCallback)
        mFusedLocationClient?.requestLocationUpdates(
            mLocationRequest,
            mLocationCallback!!,
            Looper.myLooper()
        )

        // If the fused client is still null, the request is skipped through ?. and the flag stays
        // false, so a later call tries again.
        if (null != mFusedLocationClient && null != mLocationRequest && null != mLocationCallback)
            isRequested = true
    }

    /**
     * Sets up the location request with the update intervals and high accuracy priority.
     */
    private fun createLocationRequest() {
        Log.i("###", "createLocationRequest")
        if (null == mLocationRequest) {
            // Built once; later setup passes keep the existing request and its settings.
            mLocationRequest = LocationRequest()
            mLocationRequest!!.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
            mLocationRequest!!.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
            mLocationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    fun stopLocationUpdates() {
        // Remove location updates callback.
        if (mFusedLocationClient != null)
            mFusedLocationClient?.removeLocationUpdates(mLocationCallback!!)
        // Reset so the next requestLocationUpdate registers again.
        isRequested = false
    }

    /**
     * Binding prepares everything but does not start updates; the client gets the service through
     * the binder, registers, and calls startLocationUpdates.
     */
    override fun onBind(intent: Intent): IBinder? {
        initializeClients()
        createLocationCallback()
        createLocationRequest()
        buildLocationSettingsRequest()
        return mBinder
    }


    /**
     * Holds a single listener, replacing any earlier one; set it before startLocationUpdates so
     * the Activity path can be taken.
     */
    fun registerListener(listener: OnLocationChangeListener) {
        this.locationChangeListener = listener
    }


    private fun initializeClients() {
        Log.i("###", "initializeClients")
        // Replaces both clients on every call, including repeat start commands.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mSettingsClient = LocationServices.getSettingsClient(this)
    }

    fun simulateSpeed(): Double {
        // nextDouble is in [0, 1), so speed falls in [11, 50) km/h; e.g. 0.5 gives 30.5.
        var speed = 11 + 39 * Random().nextDouble()
        // User mode 2 or no stored mode (-1) forces a simulated speed of zero.
        if (AppPreference.getInt("KEY_USER_MODE", -1)==2 || AppPreference.getInt("KEY_USER_MODE", -1)==-1) {
            speed = 0.0
        }
        Log.i("####", "speedInKm Speed $speed")
        return speed
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback, and resets so a later start requests updates again.
        stopLocationUpdates()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        isRequested = false
        // The last client has gone; a client that binds again registers itself anew.
        locationChangeListener = null
        return super.onUnbind(intent)

    }

    /**
     * A client in the same process casts the IBinder returned by onBind to this type to reach the
     * running service.
     */
    inner class LocationServiceBinder : Binder() {
        /**
         * Returns this instance of LocalService so clients can call public methods.
         */
        val service: LocationUpdateService
            get() = this@LocationUpdateService
    }

}
