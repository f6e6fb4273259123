package com.evvevio

import android.app.AlertDialog
import android.os.Looper
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.AppHost.nextStarted
import com.evvevio.AppHost.runUntil
import com.evvevio.AppHost.start
import com.evvevio.AppHost.texts
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.controllers.LaunchActivity
import com.evvevio.controllers.LoginActivity
import com.evvevio.controllers.fragments.DashboardFragment
import com.evvevio.model.Driver
import com.evvevio.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * J1 start, J2 device sign-in and J3 dashboard, through the app's own activities against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @Before
    fun reset() = AppHost.reset()

    @Test
    fun registeredDeviceReachesTheDashboard() {
        start(LaunchActivity::class.java)
        // J1: default settings applied, then login since no user is stored
        assertEquals("false", AppPreference.getString("KEY_COMPLETE_PRESTART_CHECKLIST"))
        // Under Robolectric a started activity is only recorded, not launched, so the test takes
        // this intent and starts LoginActivity with it on the next step.
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login?.component?.className)

        start(LoginActivity::class.java, login)
        val dashboard = nextStarted()
        assertEquals(DashBoardActivity::class.java.name, dashboard?.component?.className)
        assertEquals("Truck 7", Driver.vehicleName)
        assertTrue(AppPreference.getBoolean("PREF_KEY_IS_DEVICE_REGISTERED"))
        // the organisation's parameter replaced the default elapse time
        assertEquals(480, AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME"))

        val controller = start(DashBoardActivity::class.java, dashboard)
        // Running the main looper's queued work lets any pending fragment transaction finish
        // before AppHost.shown looks for the fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = AppHost.shown(controller.get())
        assertTrue(fragment is DashboardFragment)
        val menu = fragment!!.requireView().findViewById<RecyclerView>(R.id.bankDetailsRecyclerview)
        // Five is the number of menu rows expected; adding or removing a dashboard entry means
        // changing it here and again after the recreate.
        assertEquals(5, menu.adapter!!.itemCount)
        assertTrue(texts(fragment.requireView()).any { it.contains("Truck 7") })
        // the screen stays on while the app is shown
        assertTrue(controller.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // turned, the dashboard shows its menu again
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate builds a new activity instance, so the fragment is looked up again through
        // controller.get() rather than reused.
        val turned = AppHost.shown(controller.get())!!.requireView().findViewById<RecyclerView>(R.id.bankDetailsRecyclerview)
        assertEquals(5, turned.adapter!!.itemCount)
    }

    @Test
    fun unregisteredDeviceIsNamedInTheRetryDialog() {
        // the application has read the device id already: give it an unregistered one
        AppHost.app.deviceId = "device-unknown"
        start(LoginActivity::class.java)
        // The assertion fails if runUntil gives false, so a dialog that never appears fails the
        // test instead of reaching the cast below.
        assertTrue(runUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().contains("device-unknown"))
        // This count before the click is the baseline; the later check needs strictly more, so
        // only a request sent after Retry satisfies it.
        val asked = AppHost.server().requests.count { it == "POST api/Driver/Configuration" }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Retry asks the server again
        assertTrue(runUntil { AppHost.server().requests.count { it == "POST api/Driver/Configuration" } > asked })
    }

    @Test
    fun offlineRegisteredDeviceGoesOnAndUnregisteredGetsRetry() {
        AppHost.offline()
        start(LoginActivity::class.java)
        // A condition that never holds makes runUntil run its whole limit, giving LoginActivity
        // time to show its dialog.
        runUntil(2) { false }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        assertTrue(shadowOf(dialog).message.toString().contains("No network"))

        // With the registered flag stored, LoginActivity is expected to go on to the dashboard
        // even while offline.
        AppPreference.save("PREF_KEY_IS_DEVICE_REGISTERED", true)
        start(LoginActivity::class.java)
        assertEquals(DashBoardActivity::class.java.name, nextStarted()?.component?.className)
    }
}
