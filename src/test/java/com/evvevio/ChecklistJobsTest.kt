/*
 * Drives the pre-start checklist on the dashboard. Each test signs in through AppHost.dashboard()
 * and reaches CheckListFragment in one of two ways: by tapping menu entry 0 in openChecklist(),
 * which must run first because it sets the lateinit fragment and activity, or by the app opening
 * the screen itself when the organisation's parameter requires it. Answers are typed straight into
 * the RecyclerView's rows, which are found by their shown text. The done action's dialog message
 * names the first validation rule that still fails. Submits are checked as JSON bodies the shared
 * server received. After each change the main looper is run so that listeners and requests can
 * settle.
 */
package com.evvevio

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.AppHost.dialogMessage
import com.evvevio.AppHost.runUntil
import com.evvevio.AppHost.string
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.controllers.fragments.CheckListFragment
import com.evvevio.controllers.fragments.DashboardFragment
import com.evvevio.extensions.serverDateString
import com.evvevio.model.CheckListItem
import androidx.navigation.fragment.findNavController
import com.evvevio.utils.AppPreference
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import android.os.Looper
import java.time.Duration
import java.util.Date

/**
 * J4 the pre-start checklist from the dashboard's first entry, and J15 its reminder, against the
 * stand-in server's form for Truck 7.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ChecklistJobsTest {

    /**
     * Each test starts with emptied preferences, sync lists and database instance, so a submit or
     * a stored time from one test can't change another's result.
     */
    @Before
    fun reset() = AppHost.reset()

    private lateinit var fragment: CheckListFragment
    /**
     * The getter looks the list up on every read, so it follows whichever view the fragment has
     * now instead of one captured earlier.
     */
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.checkList)

    private lateinit var activity: DashBoardActivity

    private fun openChecklist() {
        activity = AppHost.dashboard()
        fragment = AppHost.openEntry(activity, 0) as CheckListFragment
        // The items come from the server, so the adapter is empty until the request returns; the
        // extra second lays the rows out, because row() only searches attached children.
        assertTrue(runUntil { (list.adapter?.itemCount ?: 0) > 0 })
        runUntil(1) { false }
    }

    /**
     * Only shown rows match, so an item in a hidden section can't be found until its section
     * appears.
     */
    private fun row(text: String) = AppHost.row(list, text)

    private fun done() = AppHost.done(fragment)

    @Test
    fun checklistIsAnsweredValidatedAndSubmitted() {
        openChecklist()
        val shown = AppHost.texts(list)
        assertTrue(shown.containsAll(listOf("Cab", "Brakes work", "Tyre condition", "Odometer reading", "Is a trailer attached?")))
        // the trailer section waits for its prompt
        assertFalse(shown.contains("Trailer lights work"))

        // With nothing entered, the user name is the first rule the done action reports.
        assertEquals(string(R.string.message_add_username), done())
        // a holder bound again to another question edits that one only
        val adapter = list.adapter!!
        // The comment field's tag carries the item the row was last bound to, so brakes is the
        // model behind the Brakes row.
        val brakes = row("Brakes work").findViewById<EditText>(R.id.commentEditText).tag as CheckListItem
        val reused = adapter.createViewHolder(list, list.getChildViewHolder(row("Brakes work")).itemViewType)
        adapter.bindViewHolder(reused, list.getChildAdapterPosition(row("Brakes work")))
        // Binding the same holder to Tyre condition must detach it from Brakes; typing "worn" then
        // has to leave Brakes untouched.
        adapter.bindViewHolder(reused, list.getChildAdapterPosition(row("Tyre condition")))
        reused.itemView.findViewById<EditText>(R.id.commentEditText).setText("worn")
        assertFalse(brakes.isInteracted)
        // The text is cleared again so that Tyre condition keeps no comment from this check.
        reused.itemView.findViewById<EditText>(R.id.commentEditText).setText("")
        fragment.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Alex")
        assertEquals(string(R.string.message_add_comment), done())

        // Each of the cab's three items gets an answer here; runUntil lets the change listeners
        // write them to their items.
        row("Brakes work").findViewById<SwitchCompat>(R.id.answerSwitch).isChecked = true
        row("Tyre condition").findViewById<Spinner>(R.id.answerSpinner).setSelection(1, false)
        row("Odometer reading").findViewById<EditText>(R.id.commentEditText).setText("120345")
        runUntil(1) { false }
        // the prompt is still unanswered
        assertEquals("Answer \"Is a trailer attached?\" before you submit.", done())

        // Yes reveals the trailer section and No hides it again, so the prompt's answer decides
        // which sections the list shows.
        row("Is a trailer attached?").findViewById<Button>(R.id.yesButton).performClick()
        runUntil(1) { false }
        assertTrue(AppHost.texts(list).contains("Trailer lights work"))
        row("Is a trailer attached?").findViewById<Button>(R.id.noButton).performClick()
        runUntil(1) { false }
        assertFalse(AppHost.texts(list).contains("Trailer lights work"))
        // a holder bound again to the prompt shows its answer
        val prompt = adapter.createViewHolder(list, list.getChildViewHolder(row("Is a trailer attached?")).itemViewType)
        adapter.bindViewHolder(prompt, list.getChildAdapterPosition(row("Is a trailer attached?")))
        assertTrue(prompt.itemView.findViewById<Button>(R.id.noButton).isSelected)

        // Once every rule passes, done asks for confirmation instead of submitting at once.
        assertEquals(string(R.string.checklist_submit_alert), done())
        val server = AppHost.server()
        // The count is taken before the submit so that a later request for the adjusted parameters
        // can be told apart from earlier ones.
        val asked = server.requests.count { it.contains("GetAdjustParameters") }
        // The body returned is the first one posted after the click; posts from earlier tests are
        // skipped.
        val posted = AppHost.posted("api/FormData/SaveCheckList") { AppHost.alert()!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick() }
        assertEquals(41, posted["FormID"].asInt)
        assertEquals("Alex", posted["UserName"].asString)
        val details = JsonParser.parseString(posted["FormDetails"].asString).asJsonObject
        val cab = details["submittedSections"].asJsonArray[0].asJsonObject
        assertEquals(3, cab["answers"].asJsonArray.size())
        assertTrue(runUntil { AppHost.shown(activity) is DashboardFragment })
        // The submit stores its time here, and the due check in the last test reads the same key.
        assertTrue(AppPreference.getString("KEY_PRESTART_CHECKLIST_LAST_SUBMITTED")!!.isNotEmpty())
        assertTrue(runUntil { server.requests.count { it.contains("GetAdjustParameters") } > asked })
    }

    @Test
    fun failLevelsPickTheDialogAndAMajorFailureIsSubmittedAsFailed() {
        openChecklist()
        // Name, prompt and odometer are settled first, so the only rules left are the fail levels.
        fragment.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Alex")
        row("Is a trailer attached?").findViewById<Button>(R.id.noButton).performClick()
        row("Odometer reading").findViewById<EditText>(R.id.commentEditText).setText("120345")
        // a failed item with its comment goes on to the fail levels: 1 is minor ...
        row("Brakes work").findViewById<SwitchCompat>(R.id.answerSwitch).isChecked = true
        // Choosing an answer in Tyre condition and adding a comment moves validation past the
        // comment rule and on to the fail levels.
        row("Tyre condition").findViewById<Spinner>(R.id.answerSpinner).setSelection(2, false)
        row("Tyre condition").findViewById<EditText>(R.id.commentEditText).setText("front left")
        runUntil(1) { false }
        assertEquals(string(R.string.message_minor_failure), done())
        // ... and 0, checked first, is major
        row("Brakes work").findViewById<SwitchCompat>(R.id.answerSwitch).isChecked = false
        // Brakes now fails as well, and the major message wins even though Tyre condition is still
        // a minor failure.
        row("Brakes work").findViewById<EditText>(R.id.commentEditText).setText("pedal soft")
        runUntil(1) { false }
        assertEquals(string(R.string.message_major_failure), done())

        // Confirming the major failure still submits, with Status false.
        AppHost.alert()!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val server = AppHost.server()
        // Posts are matched by user name and status because the server keeps the bodies from every
        // test.
        assertTrue(runUntil { server.received["api/FormData/SaveCheckList"]?.any { it["UserName"].asString == "Alex" && !it["Status"].asBoolean } == true })
        assertTrue(AppPreference.getBoolean("KEY_MAJOR_FAILURE"))
        // of the cab's answers only the odometer reading passes: the failed choice is no pass
        val failed = server.received["api/FormData/SaveCheckList"]!!.last { it["UserName"].asString == "Alex" && !it["Status"].asBoolean }
        val cab = JsonParser.parseString(failed["FormDetails"].asString).asJsonObject["submittedSections"].asJsonArray[0].asJsonObject
        // sectionPass counts the passing answers: of the three cab answers only one passes, which
        // gives 1.
        assertEquals(1, cab["sectionPass"].asInt)
    }

    @Test
    fun dueChecklistOpensItselfWithWarningAndReminder() {
        // the organisation requires the checklist
        val required = AppHost.server().seed["organisations"].asJsonArray[0].asJsonObject["Parameters"].asJsonArray
            .map { it.asJsonObject }.first { it["ControlKey"].asString == "CompletePrestartChecklist" }
        required.addProperty("Value", "true")
        // The value goes back to false in finally, because later tests share the same seed.
        val activity = try {
            AppHost.dashboard {
                // A last submit nine hours back (9 × 3,600,000 ms) is stored before the dashboard
                // starts, so the timer finds the checklist due.
                AppPreference.save("KEY_PRESTART_CHECKLIST_LAST_SUBMITTED", Date(System.currentTimeMillis() - 9 * 3600_000L).serverDateString())
            }
        } finally {
            required.addProperty("Value", "false")
        }
        assertTrue(AppHost.shown(activity) is CheckListFragment)
        assertEquals(string(R.string.prestart_warning), dialogMessage())
        // All dialogs are dismissed so that the next message read can only come from a new
        // reminder.
        ShadowAlertDialog.getShownDialogs().forEach { it.dismiss() }
        // the reminder comes back after ten minutes while the checklist is still due
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertEquals(string(R.string.prestart_warning), dialogMessage())
        // a reminder whose checklist screen has closed finds no screen and shows nothing
        val checklist = AppHost.shown(activity) as CheckListFragment
        checklist.findNavController().navigateUp()
        runUntil(1) { false }
        // No assertion follows: the test passes only if this call returns without throwing.
        checklist.showWarningDialog()
    }
}
