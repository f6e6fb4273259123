/*
 * Drives the fit-to-work declaration from dashboard entry 1 and the incident report from entry 2.
 * Each test signs in, opens its entry, fills the form through its views and reads validation one
 * rule at a time, from toasts or alerts in the order the form checks them. AppHost.posted captures
 * the JSON body that the submit sends to the server. The test then waits for the dashboard to come
 * back. Coordinates are written to UserLocation directly before submitting, and the posted body
 * has to carry them.
 */
package com.evvevio

import android.app.AlertDialog
import android.os.SystemClock
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.AppHost.runUntil
import com.evvevio.AppHost.string
import com.evvevio.controllers.fragments.DashboardFragment
import com.evvevio.controllers.fragments.FitToWorkFragment
import com.evvevio.controllers.fragments.IncidentFragment
import com.evvevio.controllers.fragments.SignatureFragment
import com.evvevio.signature.SignaturePad
import com.evvevio.tracker.UserLocation
import com.evvevio.widget.TimeField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * J5 the fit-to-work declaration with its signature (dashboard entry 1) and J6 the incident report
 * (entry 2), against the stand-in server. The signature needs real pixels: the tests run with
 * Robolectric's native graphics (robolectric.graphicsMode in the build), all in one sandbox that
 * shares the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class DeclarationIncidentJobsTest {

    @Before
    fun reset() = AppHost.reset()

    @Test
    fun declarationIsSignedAndSubmitted() {
        val activity = AppHost.dashboard()
        val fragment = AppHost.openEntry(activity, 1) as FitToWorkFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.declarationList)
        // listed by their order, numbered from 1, and cached
        assertTrue(runUntil { list.adapter?.itemCount == 3 })
        runUntil(1) { false }
        assertEquals(listOf("I have had enough rest to drive safely.", "I am not under the influence of alcohol or drugs.", "I am fit to carry out my duties."),
            AppHost.texts(list))

        val add = fragment.requireView().findViewById<Button>(R.id.addSignatureButton)
        add.performClick()
        // Without a user name, adding a signature is refused with a toast.
        assertEquals(string(R.string.message_add_username), ShadowToast.getTextOfLatestToast())
        fragment.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Alex")
        add.performClick()
        runUntil(1) { false }
        // The signature screen is found by its fragment tag, not through the navigation host.
        val signature = activity.supportFragmentManager.findFragmentByTag("Signature") as SignatureFragment
        val pad = signature.requireView().findViewById<SignaturePad>(R.id.signaturePad)
        // Save stays hidden while the pad is empty.
        assertFalse(signature.saveMenu!!.isVisible)
        AppHost.sign(pad)
        assertTrue(signature.saveMenu!!.isVisible && signature.resetMenu!!.isVisible)
        // Reset empties the pad and hides Save again, so a second stroke is needed before saving.
        signature.onOptionsItemSelected(signature.resetMenu!!)
        assertTrue(pad.isEmpty && !signature.saveMenu!!.isVisible)
        AppHost.sign(pad)

        // The latitude is set before saving so that the posted Location can carry it.
        UserLocation.latitude = -33.87
        val posted = AppHost.posted("api/DriverDeclaration/AddDriverDeclaration") { signature.onOptionsItemSelected(signature.saveMenu!!) }
        val png = Base64.decode(posted["Signature"].asString, Base64.DEFAULT)
        // A PNG file's bytes 1 to 3 read "PNG", so this checks that the decoded signature is a PNG
        // image.
        assertEquals("PNG", String(png, 1, 3))
        assertTrue(posted["Location"].asString.contains("-33.87"))
        assertTrue(posted["SubmitTime"].asString.isNotEmpty())
        assertTrue(runUntil { AppHost.shown(activity) is DashboardFragment })
        assertTrue(ShadowToast.getTextOfLatestToast().contains("submitted successfully"))
    }

    @Test
    fun incidentIsCheckedInOrderAndSubmitted() {
        val activity = AppHost.dashboard()
        val fragment = AppHost.openEntry(activity, 2) as IncidentFragment
        val view = fragment.requireView()
        val types = view.findViewById<Spinner>(R.id.typeSpinner)
        // the asset's types, then the server's new ones (Near miss is in both)
        assertTrue(runUntil { types.adapter.count == 6 })
        // Near miss is listed once, so the five names plus the entry at position 0 give the count
        // of 6; position 0 isn't checked.
        assertEquals(listOf("Collision", "Near miss", "Injury", "Property damage", "Road hazard"), (1 until 6).map { types.adapter.getItem(it) })

        val time = view.findViewById<TimeField>(R.id.timeField)
        time.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is android.app.TimePickerDialog)
        ShadowDialog.getLatestDialog().dismiss()
        val later = Calendar.getInstance().apply { add(Calendar.MINUTE, 30) }
        val shown = time.text.toString()
        // the device's clock (Robolectric's starts at its own epoch) reads the same day as the app
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // onTimeSet is called directly with a time 30 minutes ahead. On the same day that time is
        // in the future, so the app rejects it and the field keeps its text. If the 30 minutes
        // cross midnight, the check is skipped.
        time.onTimeSet(null, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE))
        if (later.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            assertEquals(string(R.string.max_time_selected), ShadowToast.getTextOfLatestToast())
            assertEquals(shown, time.text.toString())
        }
        view.findViewById<EditText>(R.id.dateField).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is android.app.DatePickerDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // This form reports through toasts, so AppHost.done's dialog result is dropped and the
        // latest toast is read instead.
        fun done(): String {
            AppHost.done(fragment)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(string(R.string.message_add_username), done())
        view.findViewById<EditText>(R.id.userNameEditText).setText("Alex")
        assertEquals(string(R.string.error_location_empty), done())
        // Tapping the location view satisfies the location rule, as the next message moves on to
        // the type.
        view.findViewById<android.view.View>(R.id.userLocation).performClick()
        assertEquals(string(R.string.error_incident_type_empty), done())
        // Position 5 is Road hazard, and the posted type ID is expected to be 5.
        types.setSelection(5, false)
        runUntil(1) { false }
        UserLocation.latitude = -33.87
        UserLocation.longitude = 151.21
        // With every rule met, done shows a confirmation alert; its positive button makes the
        // post.
        done()
        val posted = AppHost.posted("api/ReportIncident/AddReportIncident") { AppHost.alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        // the server's message, or the app's own when the server gives none
        assertTrue(runUntil { AppHost.dialogMessage() == "Saved" })
        assertEquals(5, posted["ReportIncidentTypeID"].asInt)
        // Location goes out as an empty string while the coordinates travel in their own fields.
        assertEquals("", posted["Location"].asString)
        assertEquals(151.21, posted["Longitude"].asDouble, 0.0)
        // Confirming the "Saved" alert takes the app back to the dashboard.
        AppHost.alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(runUntil { AppHost.shown(activity) is DashboardFragment })
    }
}
