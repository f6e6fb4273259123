/*
 * Holds process-wide state: the last location, a lazily built API service, the logged-in user and
 * the device id. At startup it applies the stored night mode, loads a speed threshold from a
 * bundled properties asset, builds default settings and broadcasts a location-update request.
 * setUser copies a user's fields into Driver and saves the login time and ids.
 */
package com.evvevio

import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import com.evvevio.extensions.setDefaultTimeZone
import com.evvevio.model.Driver
import com.evvevio.model.User
import com.evvevio.network.FLAPIService
import com.evvevio.utils.AppPreference
import com.evvevio.utils.Config
import com.evvevio.utils.DataProvider
import java.io.IOException
import java.util.Properties
import java.util.TimeZone

open class FLApplication : Application() {
	var location: Location? = null
	/**
	 * Built on first access from the base_url string resource, then reused for the life of the
	 * process.
	 */
	val apiService: FLAPIService by lazy {
		FLAPIService.create(getString(R.string.base_url))
	}

	var loggedInUser: User? = null

	/**
	 * A null user only clears loggedInUser; Driver fields and saved preferences keep their old
	 * values.
	 */
	fun setUser(user: User?) {
		loggedInUser = user
		user?.apply {
			Driver.shift = shiftId
			Driver.workDiaryID = workDiaryID
			Driver.userId = id
			Driver.loginId = loginID
			Driver.userName = fullName
			// A null or empty vehicle name keeps the previous Driver.vehicleName.
			vehicleName?.let {name->
				if(name.isNotEmpty()) Driver.vehicleName = name
			}
			// Falls back to the device's zone id; setDefaultTimeZone is called only after
			// Driver.timeZone has been assigned.
			Driver.timeZone = timeZone ?: TimeZone.getDefault().id
			setDefaultTimeZone()
			// A null organisation or vehicle id is stored as -1.
			Driver.orgId = organisationID ?: -1
			Driver.vehicleId = vehicleID ?: -1
			AppPreference.save("PREF_KEY_USER_LOGIN_TIME", System.currentTimeMillis())
			Driver.loginId?.let {
				AppPreference.save("KEY_LOGIN_ID", it)
			}
			Driver.userId?.let {
				AppPreference.save("KEY_DRIVER_ID", it)
			}
		}
	}

	var deviceId = ""

	override fun onCreate() {
		appContext = this
		// Stored theme preference: 1 = light, 2 = dark, 3 = automatic by time of day
		when(AppPreference.getInt("PREF_KEY_THEME", AppCompatDelegate.MODE_NIGHT_NO)){
			AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
			AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
			3 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
		}
		super.onCreate()
		loadProjectProperties()
		deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
		DataProvider.buildDefaultSettings(this)
		wakeUpService()
	}

	private fun loadProjectProperties() {
		val properties = Properties()

		try {
			// The stream is closed by use; only an IOException is caught, and then
			// Config.speedThreshold keeps its prior value.
			assets.open("project.properties").use { properties.load(it) }
			Config.speedThreshold = properties.getProperty("SPEED_THRESHOLD").toDouble()
		} catch (e: IOException) {
			e.printStackTrace()
		}

	}


	private fun wakeUpService() {
		val wakeUpIntent = Intent()
		wakeUpIntent.action = ACTION_START_LOCATION_UPDATE
		sendBroadcast(wakeUpIntent)
	}

	companion object {
		internal var appContext : Context? = null
		const val ACTION_START_TIMER = "com.evvevio.wakeup"
		const val ACTION_START_LOCATION_UPDATE = "com.evvevio.location.update"
	}
}
