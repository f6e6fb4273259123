/*
 * Robolectric tests for screens outside the main dashboard flow. They cover the settings theme
 * choice and Update button, the location callback's effect on UserLocation, the navigation menu
 * activity and its logout, FilterAlertActivity's date check, SimpleAlertActivity's three ways of
 * closing and WakeUpService's broadcast. Each test starts its screen through AppHost or a
 * Robolectric builder and acts on its views. It then lets runUntil spans pass before it reads
 * AppPreference, the shown fragment or a Robolectric shadow. The theme is read from the integer
 * "PREF_KEY_THEME", and the automatic range from the "KEY_CUSTOM_NIGHT_MODE_FROM" and
 * "KEY_CUSTOM_NIGHT_MODE_TO" strings.
 */
package com.evvevio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.AppHost.runUntil
import com.evvevio.AppHost.string
import com.evvevio.controllers.FilterAlertActivity
import com.evvevio.controllers.LoginActivity
import com.evvevio.controllers.NavigationMenuActivity
import com.evvevio.controllers.SimpleAlertActivity
import com.evvevio.controllers.fragments.CheckListFragment
import com.evvevio.controllers.fragments.FitToWorkFragment
import com.evvevio.controllers.fragments.IncidentFragment
import com.evvevio.controllers.fragments.SettingsFragment
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.buildAlertDialogWithPositiveButtonDoNotShow
import com.evvevio.extensions.updateTheme
import com.evvevio.service.WakeUpService
import com.evvevio.tracker.UserLocation
import com.evvevio.utils.AppPreference
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * J9 settings, J11 location tracking, J12 the side-menu screen and its logout, J13 the date-range
 * filter, J14 the alert screen and J16 the wake-up service.
 */
@RunWith(RobolectricTestRunner::class)
class SideScreensJobsTest {

    @Before
    fun reset() = AppHost.reset()

    @Test
    fun settingsChooseTheThemeAndUpdate() {
        val activity = AppHost.dashboard()
        // Index 4 opens the fifth dashboard entry, the settings screen.
        val settings = AppHost.openEntry(activity, 4) as SettingsFragment
        val view = settings.requireView()
        assertEquals("device-registered-1", view.findViewById<TextView>(R.id.deviceId).text.toString())
        assertEquals("Version 1.0", view.findViewById<TextView>(R.id.versionName).text.toString())
        // Day mode is the choice checked when the screen opens.
        assertTrue(view.findViewById<RadioButton>(R.id.dayMode).isChecked)

        val server = AppHost.server()
        // Both request counts are taken before the click, so the wait below can tell that each
        // request was made again after Update.
        val asked = server.requests.count { it.contains("GetAdjustParameters") }
        val configured = server.requests.count { it.contains("Configuration") }
        // the Update's answers are handled once the organisation's night-mode start is saved again
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_FROM", "00:00")
        view.findViewById<Button>(R.id.updateButton).performClick()
        assertTrue(runUntil { server.requests.count { it.contains("GetAdjustParameters") } > asked && server.requests.count { it.contains("Configuration") } > configured })
        // Once the answers are handled, the night-mode start is "20:00", replacing the "00:00"
        // saved just before the click.
        assertTrue(runUntil { AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM") == "20:00" })

        view.findViewById<android.view.View>(R.id.autoLayout).performClick()
        // a screen that this turns to night is made anew and handles the Update's answer again
        runUntil(1) { false }
        // Choosing the automatic layout stores theme 3.
        assertEquals(3, AppPreference.getInt("PREF_KEY_THEME"))
        // an automatic range that ended earlier today is day, one begun yesterday evening and not yet ended is night
        val now = java.util.Calendar.getInstance()
        // Formats the current time moved by the given hours; adding 24 before % 24 keeps the hour
        // non-negative, e.g. at 01:15, at(-2) gives (1 + 24 - 2) % 24 = 23, so "23:15".
        fun at(hours: Int) = String.format("%02d:%02d", (now.get(java.util.Calendar.HOUR_OF_DAY) + 24 + hours) % 24, now.get(java.util.Calendar.MINUTE))
        // Saves the range, builds a fresh FilterAlertActivity, applies updateTheme to it and
        // returns its delegate's local night mode.
        fun mode(from: String, to: String): Int {
            AppPreference.save("KEY_CUSTOM_NIGHT_MODE_FROM", from)
            AppPreference.save("KEY_CUSTOM_NIGHT_MODE_TO", to)
            val filter = Robolectric.buildActivity(FilterAlertActivity::class.java).setup().get()
            filter.updateTheme()
            return filter.delegate.localNightMode
        }
        // From two hours ago to one hour ago: the start is before the end and now is past both, so
        // the result is day.
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO, mode(at(-2), at(-1)))
        // From two hours ahead to one hour ahead: the start is after the end, so the range runs
        // over midnight, e.g. at 10:00 from 12:00 to 11:00, and 10:00 falls inside it, so the
        // result is night.
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, mode(at(2), at(1)))
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_FROM", "20:00")
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_TO", "07:00")
        // the organisation's night-mode start, the default end
        assertEquals("Automatic mode: night from 08:00 PM to 07:00 AM.", view.findViewById<TextView>(R.id.modeMessage).text.toString())
        runUntil(1) { false }

        // a change of mode may recreate the screen: go on with the one shown now
        val page = (AppHost.shown(AppHost.dashboardController!!.get()) as SettingsFragment).requireView()
        page.findViewById<android.view.View>(R.id.nightLayout).performClick()
        runUntil(1) { false }
        // Choosing night stores theme 2.
        assertEquals(2, AppPreference.getInt("PREF_KEY_THEME"))
        assertEquals(string(R.string.message_screen_mode_night), page.findViewById<TextView>(R.id.modeMessage).text.toString())
        val shown = AppHost.dashboardController!!.get()
        // The night bits of the shown activity's uiMode confirm the configuration itself switched
        // to night.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, shown.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun aFixUpdatesTheUserLocation() {
        val login = AppHost.start(LoginActivity::class.java)
        // a location permission refused once, without "never ask again", is asked for again
        val first = shadowOf(login.get()).lastRequestedPermission
        shadowOf(AppHost.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        // Pausing and resuming makes the screen check the permission again.
        login.pause().resume()
        val again = shadowOf(login.get()).lastRequestedPermission
        // A request must exist, be a different object from the first one and include
        // ACCESS_FINE_LOCATION.
        assertTrue(again != null && again !== first && again.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        val service = AppHost.locationService!!
        // The private mLocationCallback field is read by reflection, so the test can hand location
        // results straight to the service.
        val callback = service.javaClass.getDeclaredField("mLocationCallback").apply { isAccessible = true }.get(service) as LocationCallback
        val fix = Location("gps").apply { latitude = -33.87; longitude = 151.21; speed = 20f }
        callback.onLocationResult(LocationResult.create(listOf(fix)))
        assertEquals(-33.87, UserLocation.latitude, 0.0)
        assertEquals(151.21, UserLocation.longitude, 0.0)
        // the measured speed, 20 m/s, while speed simulation is off (the default)
        assertEquals(72.0, UserLocation.speedInKm, 0.0)
        // simulated: the default user mode (2) counts as standing still; mode 1 gets a speed
        AppPreference.save("KEY_SPEED_SIMULATION", 1)
        callback.onLocationResult(LocationResult.create(listOf(fix)))
        // With simulation on and the user mode left at its default, the speed becomes 0.
        assertEquals(0.0, UserLocation.speedInKm, 0.0)
        AppPreference.save("KEY_USER_MODE", 1)
        callback.onLocationResult(LocationResult.create(listOf(fix)))
        // The bound accepts any speed from 11 up to below 50, so the exact simulated value is not
        // fixed.
        assertTrue(UserLocation.speedInKm >= 11 && UserLocation.speedInKm < 50)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun sideMenuLoadsItsPagesAndLogsOut() {
        // The dashboard is started first; the menu activity is started after it and read on its
        // own.
        AppHost.dashboard()
        val activity = AppHost.start(NavigationMenuActivity::class.java).get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // the first entry's page, the checklist, shows at the start, its title sized in pixels
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CheckListFragment)
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertEquals(string(R.string.title_pre_start_checklist), toolbar.title.toString())
        val title = ArrayList<android.view.View>().also { toolbar.findViewsWithText(it, toolbar.title, android.view.View.FIND_VIEWS_WITH_TEXT) }[0] as TextView
        // Under xhdpi, the title's textSize in pixels must equal the dimension resolved in pixels,
        // within 0.01.
        assertEquals(activity.resources.getDimension(R.dimen.toolbar_text_size), title.textSize, 0.01f)
        assertEquals(listOf("Pre-start checklist", "Fit to work declaration", "Incident report", "Settings", "Logout"), AppHost.texts(list))
        assertEquals("Truck 7", activity.findViewById<TextView>(R.id.vehicleTextView).text.toString())
        // Each triple gives a list position, the fragment class expected in fragmentContainer and
        // the expected toolbar title resource.
        listOf(Triple(1, FitToWorkFragment::class.java, R.string.title_declaration), Triple(2, IncidentFragment::class.java, R.string.title_incident),
            Triple(3, SettingsFragment::class.java, R.string.title_settings)).forEach { (position, page, title) ->
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            runUntil(1) { false }
            assertTrue(page.isInstance(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)))
            assertEquals(string(title), activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
        }

        fun users() = AppHost.io { FLDatabase.getDatabase(AppHost.app).userDao().getUsers() }
        assertTrue(users().isNotEmpty())
        // Position 4 is Logout; AppHost.posted returns the body the click sent to the logout path.
        val logout = AppHost.posted("api/Driver/DriverLogout") { list.findViewHolderForAdapterPosition(4)!!.itemView.performClick() }
        assertEquals(501L, logout["DriverId"].asLong)
        assertEquals(9001L, logout["LoginID"].asLong)
        // Logout starts LoginActivity, clears the users table and finishes the menu activity.
        assertTrue(runUntil { shadowOf(AppHost.app).nextStartedActivity?.component?.className == LoginActivity::class.java.name })
        assertTrue(users().isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun filterReturnsTwoDatesOrRefusesAnEarlierEnd() {
        // the caller hands in the dates it shows
        fun filter(from: String, to: String): Activity {
            val intent = Intent(AppHost.app, FilterAlertActivity::class.java)
                .putExtra(FilterAlertActivity.EXTRA_FROM_DATE, from).putExtra(FilterAlertActivity.EXTRA_TO_DATE, to)
            val activity = Robolectric.buildActivity(FilterAlertActivity::class.java, intent).setup().get()
            activity.findViewById<Button>(R.id.okButton).performClick()
            return activity
        }
        // Equal start and end dates are refused too, with the same message as an earlier end.
        val refused = filter("2026-12-17", "2026-12-17")
        assertFalse(refused.isFinishing)
        assertEquals(string(R.string.error_end_is_before_start), ShadowToast.getTextOfLatestToast())

        val ok = filter("2026-12-10", "2026-12-17")
        // Valid dates give RESULT_OK with both dates returned unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(ok).resultCode)
        val result = shadowOf(ok).resultIntent
        assertEquals("2026-12-10", result.getStringExtra(FilterAlertActivity.EXTRA_FROM_DATE))
        assertEquals("2026-12-17", result.getStringExtra(FilterAlertActivity.EXTRA_TO_DATE))

        // Built with no date extras, the close button finishes with RESULT_CANCELED.
        val closed = Robolectric.buildActivity(FilterAlertActivity::class.java).setup().get()
        closed.findViewById<android.view.View>(R.id.closeButton).performClick()
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
    }

    @Test
    fun alertShowsItsMessageAndClosesOnOkCloseOrBroadcast() {
        // Starts SimpleAlertActivity with the alert type as its extra.
        fun alert(type: Int) = Robolectric.buildActivity(SimpleAlertActivity::class.java,
            Intent(AppHost.app, SimpleAlertActivity::class.java).putExtra(SimpleAlertActivity.EXTRA_ALERT_TYPE, type)).setup().get()
        val major = alert(SimpleAlertActivity.ALERT_TYPE_MAJOR_FAILURE)
        assertEquals(string(R.string.alert_message_major_failure), major.findViewById<TextView>(R.id.messageText).text.toString())
        // a dialog built to be shown later is not shown yet
        assertFalse(major.buildAlertDialogWithPositiveButtonDoNotShow("Later", "OK").isShowing)
        major.findViewById<Button>(R.id.okButton).performClick()
        assertTrue(major.isFinishing)

        val elapsed = alert(SimpleAlertActivity.ALERT_TYPE_CHECK_LIST_ELAPSED)
        assertEquals(string(R.string.alert_message_checklist_elapsed), elapsed.findViewById<TextView>(R.id.messageText).text.toString())
        elapsed.findViewById<android.view.View>(R.id.closeButton).performClick()
        assertTrue(elapsed.isFinishing)

        val declaration = alert(SimpleAlertActivity.ALERT_TYPE_COMPLETE_DECLARATION)
        assertEquals(string(R.string.alert_message_complete_declaration), declaration.findViewById<TextView>(R.id.messageText).text.toString())
        // only its own type's broadcast closes it
        AppHost.app.sendBroadcast(Intent("com.evvevio.dismissalert.${SimpleAlertActivity.ALERT_TYPE_MAJOR_FAILURE}"))
        runUntil(1) { false }
        assertFalse(declaration.isFinishing)
        AppHost.app.sendBroadcast(Intent("com.evvevio.dismissalert.${SimpleAlertActivity.ALERT_TYPE_COMPLETE_DECLARATION}"))
        runUntil(1) { false }
        assertTrue(declaration.isFinishing)
    }

    @Test
    fun wakeUpServiceBroadcastsTheLocationUpdate() {
        // Counts the location-update broadcasts sent so far; comparing against the earlier count
        // ignores any sent before the service starts.
        fun updates() = shadowOf(AppHost.app).broadcastIntents.count { it.action == "com.evvevio.location.update" }
        val before = updates()
        Robolectric.buildService(WakeUpService::class.java).create()
        // Creating the service is enough to send exactly one more update broadcast.
        assertEquals(before + 1, updates())
    }
}
