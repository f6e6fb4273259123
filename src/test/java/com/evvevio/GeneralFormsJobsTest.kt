/*
 * Robolectric tests that drive the dashboard's general forms screen through AppHost. Each test
 * opens the fourth dashboard entry, waits for the forms list, taps a row and checks the details
 * screen that opens. openForm holds this shared path and keeps the dashboard activity in a field,
 * so a test can later ask which fragment is shown. Its before hook runs after the list appears and
 * before the tap, so a test can change the list first. The second test steps through the messages
 * AppHost.done returns as fields are filled, then posts the form and checks the request body and
 * the return to the list.
 */
package com.evvevio

import android.app.AlertDialog
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.AppHost.dialogMessage
import com.evvevio.AppHost.runUntil
import com.evvevio.adapter.GeneralFormsMenuAdapter
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.controllers.fragments.GeneralFormsFragment
import com.evvevio.controllers.fragments.GeneralFormDetailsFragment
import com.evvevio.database.FLDatabase
import com.evvevio.model.Driver
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J7 the general forms list from the dashboard's fourth entry and J8 a general form, against the
 * stand-in server's forms for organisation 10.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class GeneralFormsJobsTest {

    /**
     * Runs AppHost.reset before every test method, so each test starts from what that reset sets
     * up.
     */
    @Before
    fun reset() = AppHost.reset()

    /**
     * Set only inside openForm; a test that reads it before calling openForm gets an
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: DashBoardActivity

    /**
     * Yields runUntil's result: true once the list's texts contain every given text; their order
     * and any extra rows do not matter.
     */
    private fun RecyclerView.shows(vararg texts: String) = runUntil { AppHost.texts(this).containsAll(texts.toList()) }

    private fun openForm(name: String, before: (GeneralFormsFragment, RecyclerView) -> Unit = { _, _ -> }): GeneralFormDetailsFragment {
        activity = AppHost.dashboard()
        // Entry indices are zero-based, so 3 is the fourth entry; the cast throws a
        // ClassCastException if another fragment is shown there.
        val forms = AppHost.openEntry(activity, 3) as GeneralFormsFragment
        val list = forms.requireView().findViewById<RecyclerView>(R.id.generalFormsRecyclerview)
        assertTrue(list.shows("Fuel log", "Load check"))
        before(forms, list)
        (AppHost.row(list, name) as android.view.ViewGroup).getChildAt(0).performClick()
        // The condition is never met, so this only lets the app run for one span before the shown
        // fragment is read.
        runUntil(1) { false }
        return AppHost.shown(activity) as GeneralFormDetailsFragment
    }

    @Test
    fun formsAreListedCachedAndOpen() {
        // a form listed above the others moves their rows; a tap still opens the form tapped
        val form = openForm("Load check") { forms, list ->
            val added = ArrayList(listOf(forms.viewModel.formDataList!![0].copy(name = "Axle check")) + forms.viewModel.formDataList!!)
            // The view model's list and the adapter's list are replaced together, so a lookup by
            // position in either finds the same form.
            forms.viewModel.formDataList = added
            (list.adapter as GeneralFormsMenuAdapter).submitList(added)
            assertTrue(list.shows("Axle check"))
        }
        // The id row shows the tapped form's name, so "Load check" here shows the tap resolved to
        // the right form after the rows moved.
        assertEquals("Load check", form.requireView().findViewById<android.view.View>(R.id.formIdLayout).findViewById<android.widget.TextView>(R.id.valueTextView).text.toString())
        // the form's name shows above its questions
        assertEquals(android.view.View.VISIBLE, form.requireView().findViewById<android.view.View>(R.id.propertiesLayout).visibility)
        val rows = form.requireView().findViewById<RecyclerView>(R.id.checkList)
        assertTrue(rows.shows("Load", "Load secured"))
        // the list is stored in the background after it is shown
        val cached = { AppHost.io { FLDatabase.getDatabase(AppHost.app).generalFormListDao().getAlphabetizedForm(Driver.userId) } }
        assertTrue(runUntil { cached()?.data?.contains("Fuel log") == true })
    }

    @Test
    fun formIsValidatedSubmittedAndLeft() {
        val form = openForm("Fuel log")
        val rows = form.requireView().findViewById<RecyclerView>(R.id.checkList)
        assertTrue(rows.shows("Fuel", "Litres", "Receipt kept"))
        // With nothing filled in, the user-name message comes first.
        assertEquals(AppHost.app.getString(R.string.message_add_username), AppHost.done(form))
        form.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Alex")
        // With a name given but "Litres" still empty, the next message asks for a comment.
        assertEquals(AppHost.app.getString(R.string.message_add_comment), AppHost.done(form))
        AppHost.row(rows, "Litres").findViewById<EditText>(R.id.commentEditText).setText("62")
        AppHost.row(rows, "Receipt kept").findViewById<SwitchCompat>(R.id.answerSwitch).isChecked = true
        // Lets the switch change take effect before the next check.
        runUntil(1) { false }
        // Once every question is answered, the confirmation text is returned instead of a
        // validation message.
        assertEquals(AppHost.app.getString(R.string.checklist_submit_alert), AppHost.done(form))

        val server = AppHost.server()
        // Requests counted before submitting, so the last assertion can tell that a new one
        // followed the submit.
        val asked = server.requests.count { it.contains("GetAdjustParameters") }
        // AppHost.posted runs the block, here the confirmation's positive button, and returns the
        // JSON body sent to that path.
        val posted = AppHost.posted("api/GeneralForm/SubmitGeneralForm") { AppHost.alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        assertTrue(runUntil { dialogMessage() == AppHost.app.getString(R.string.general_form_submit_success_message) })
        assertEquals(61, posted["GeneralFormID"].asInt)
        // FormDetails is a JSON string inside the body, so it is parsed a second time to reach the
        // first section's answers.
        val answers = JsonParser.parseString(posted["FormDetails"].asString).asJsonObject["submittedSections"].asJsonArray[0].asJsonObject["answers"].asJsonArray
        // The answer value is the text typed into "Litres", kept as a string.
        assertEquals("62", answers[0].asJsonObject["answerValue"].asString)
        // After the success message, the screen goes back to the forms list.
        assertTrue(runUntil { AppHost.shown(activity) is GeneralFormsFragment })
        assertTrue(runUntil { server.requests.count { it.contains("GetAdjustParameters") } > asked })
    }
}
