/*
 * Tests of work stored without a connection and sent later by NetworkSchedulerService. The long
 * test goes online through the four dashboard entries, turns AppHost offline, fills in the
 * checklist, declaration, incident and a general form, and expects one syncable row in each of
 * four DAOs. It then reports a connected network, starts the scheduler's job, moves the clock on
 * and sends a connectivity broadcast. It waits until each of the four submit paths has received
 * "Offline Alex" and the rows are gone. The other tests work on the scheduler's lists that share
 * indices, on SyncManager.onSyncCompleted's handling of answers and errors, and on a sync run
 * while the server is down.
 */
package com.evvevio

import android.app.AlertDialog
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.AppHost.io
import com.evvevio.AppHost.runUntil
import com.evvevio.controllers.fragments.CheckListFragment
import com.evvevio.controllers.fragments.FitToWorkFragment
import com.evvevio.controllers.fragments.GeneralFormsFragment
import com.evvevio.controllers.fragments.GeneralFormDetailsFragment
import com.evvevio.controllers.fragments.IncidentFragment
import com.evvevio.controllers.fragments.SignatureFragment
import com.evvevio.utils.AppPreference
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.database.FLDatabase
import com.evvevio.model.Breach
import com.evvevio.model.Driver
import com.evvevio.model.Incident
import com.evvevio.model.PostDataResult
import com.evvevio.model.WorkDiary
import com.evvevio.network.IncidentSubmissionRequest
import com.evvevio.sync.SyncManager
import com.evvevio.network.SwitchModeParentRequest
import com.evvevio.sync.NetworkSchedulerService
import com.evvevio.viewmodel.FLViewModel
import com.evvevio.viewmodel.GeneralFormQuestionViewModel
import androidx.lifecycle.ViewModelProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J10: records stored offline are posted when the sync runs, and the rows the server accepted
 * are deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class OfflineSyncTest {

    @Before
    fun reset() = AppHost.reset()

    /**
     * navigateUp on the shown fragment's controller returns to the dashboard; the one-span wait
     * lets that finish before the next entry is opened.
     */
    private fun back(activity: DashBoardActivity) {
        AppHost.shown(activity)!!.findNavController().navigateUp()
        runUntil(1) { false }
    }

    /**
     * Waits one span for the confirmation alert to exist, presses its positive button, then lets
     * two spans pass for what the confirmation starts.
     */
    private fun confirm() {
        runUntil(1) { false }
        AppHost.alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        runUntil(2) { false }
    }

    @Test
    fun screensStoreWorkOfflineAndTheSyncSendsItOnReconnect() {
        val activity = AppHost.dashboard()
        // online visits cache the checklist form, declaration texts, incident types and forms list
        (0..3).forEach { AppHost.openEntry(activity, it); runUntil(2) { false }; back(activity) }
        // Every screen opened from here on runs without a connection, until the network info is
        // replaced further down.
        AppHost.offline()

        val checklist = AppHost.openEntry(activity, 0) as CheckListFragment
        val rows = checklist.requireView().findViewById<RecyclerView>(R.id.checkList)
        assertTrue(runUntil { AppHost.texts(rows).contains("Brakes work") })
        checklist.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Offline Alex")
        AppHost.row(rows, "Brakes work").findViewById<SwitchCompat>(R.id.answerSwitch).isChecked = true
        // The second spinner item is chosen with no animation.
        AppHost.row(rows, "Tyre condition").findViewById<Spinner>(R.id.answerSpinner).setSelection(1, false)
        AppHost.row(rows, "Odometer reading").findViewById<EditText>(R.id.commentEditText).setText("120400")
        // The trailer question is answered with its No button; the one-span wait lets the click's
        // work settle before submitting.
        AppHost.row(rows, "Is a trailer attached?").findViewById<Button>(R.id.noButton).performClick()
        runUntil(1) { false }
        AppHost.done(checklist)
        confirm()
        // The checklist status is stored under a key holding both the user id and the shift id, so
        // only this driver's current shift is checked.
        assertTrue(AppPreference.getBoolean("${Driver.userId}_${Driver.shiftId}_PREF_KEY_CHECK_LIST_STATUS"))

        val declaration = AppHost.openEntry(activity, 1) as FitToWorkFragment
        val texts = declaration.requireView().findViewById<RecyclerView>(R.id.declarationList)
        assertTrue(runUntil { AppHost.texts(texts).contains("I am fit to carry out my duties.") })
        declaration.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Offline Alex")
        declaration.requireView().findViewById<Button>(R.id.addSignatureButton).performClick()
        runUntil(1) { false }
        // The signature screen is found by its "Signature" tag; AppHost.sign draws on the pad, and
        // the save item is passed straight to onOptionsItemSelected, as a toolbar tap would.
        val signature = activity.supportFragmentManager.findFragmentByTag("Signature") as SignatureFragment
        AppHost.sign(signature.requireView().findViewById(R.id.signaturePad))
        signature.onOptionsItemSelected(signature.saveMenu!!)
        runUntil(2) { false }
        assertTrue(AppPreference.getBoolean("${Driver.userId}_${Driver.shiftId}_PREF_KEY_DECLARATION_STATUS"))

        val incident = AppHost.openEntry(activity, 2) as IncidentFragment
        val types = incident.requireView().findViewById<Spinner>(R.id.typeSpinner)
        // the cached server types join the asset's
        assertTrue(runUntil { (1 until types.adapter.count).map { types.adapter.getItem(it) }.contains("Road hazard") })
        // each type once, though the asset and the cache share some
        val names = (1 until types.adapter.count).map { types.adapter.getItem(it) }
        // distinct keeps the first of each name in order, so the lists are equal only if no name
        // appears twice.
        assertEquals(names.distinct(), names)
        incident.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Offline Alex")
        incident.requireView().findViewById<View>(R.id.userLocation).performClick()
        types.setSelection(1, false)
        runUntil(1) { false }
        AppHost.done(incident)
        confirm()

        val forms = AppHost.openEntry(activity, 3) as GeneralFormsFragment
        val list = forms.requireView().findViewById<RecyclerView>(R.id.generalFormsRecyclerview)
        assertTrue(runUntil { AppHost.texts(list).contains("Load check") })
        (AppHost.row(list, "Load check") as ViewGroup).getChildAt(0).performClick()
        runUntil(1) { false }
        val form = AppHost.shown(activity) as GeneralFormDetailsFragment
        val questions = form.requireView().findViewById<RecyclerView>(R.id.checkList)
        assertTrue(runUntil { AppHost.texts(questions).contains("Load secured") })
        form.requireView().findViewById<EditText>(R.id.userNameEditText).setText("Offline Alex")
        AppHost.row(questions, "Load secured").findViewById<SwitchCompat>(R.id.answerSwitch).isChecked = true
        // stored offline, the form is finished once, with no connection error
        val model = ViewModelProviders.of(form).get(GeneralFormQuestionViewModel::class.java)
        val screen = model.executionListener!!
        val calls = ArrayList<String>()
        // Kotlin's by delegation sends every listener call to the screen's own listener; only the
        // two overridden calls also record their names in order.
        model.executionListener = object : FLViewModel.ExecutionListener by screen {
            override fun onConnectionError(reqCode: Int) = screen.onConnectionError(reqCode).also { calls.add("error") }
            override fun onPostExecute(reqCode: Int) = screen.onPostExecute(reqCode).also { calls.add("done") }
        }
        AppHost.done(form)
        confirm()
        // Exactly one entry, "done", means the finish ran once and no connection error was
        // reported.
        assertEquals(listOf("done"), calls)
        assertTrue(AppHost.shown(activity) is GeneralFormsFragment)

        val db = FLDatabase.getDatabase(AppHost.app)
        // Sizes in a fixed order: checklist, declaration, incident, general form.
        val stored = { io { listOf(db.checkListDao().getSyncableList(), db.declarationDao().getSyncableList(), db.incidentDao().getSyncableList(), db.generalFormDao().getSyncableList()).map { it.size } } }
        // the screens store in the background
        assertTrue(runUntil { stored() == listOf(1, 1, 1, 1) })

        // the network comes back: the scheduled job listens for the change
        val manager = AppHost.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Robolectric's shadow now reports a connected Wi-Fi network as the active one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val service = Robolectric.buildService(NetworkSchedulerService::class.java).create().get()
        // JobParameters has no public constructor, so an instance is made through
        // sun.misc.Unsafe.allocateInstance, which runs no constructor.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        service.onStartJob(unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, JobParameters::class.java) as JobParameters)
        // a device up for more than the five seconds the service waits between changes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The job started above listens for this broadcast.
        AppHost.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val server = AppHost.server()
        val paths = listOf("api/FormData/SaveCheckList", "api/DriverDeclaration/AddDriverDeclaration", "api/ReportIncident/AddReportIncident", "api/GeneralForm/SubmitGeneralForm")
        // Waits up to 15 spans for all four paths to have received a body whose UserName is
        // "Offline Alex".
        assertTrue(runUntil(15) { paths.all { path -> server.received[path]?.any { it["UserName"]?.asString == "Offline Alex" } == true } })
        // The checklist is also read with the true argument, and that list must be empty as well.
        assertTrue(runUntil(10) { stored() == listOf(0, 0, 0, 0) && io { db.checkListDao().getSyncableList(true) }.isEmpty() })
    }

    @Test
    fun eachEntityMeetsItsOwnRequestType() {
        AppHost.start(DashBoardActivity::class.java)
        // The five lists are read side by side by index.
        val lists = listOf(NetworkSchedulerService.syncList, NetworkSchedulerService.syncRequest, NetworkSchedulerService.apiList,
            NetworkSchedulerService.updateMethods, NetworkSchedulerService.deleteMethods)
        // All five lists must be as long as syncList, so one index picks a reader, its request,
        // its path and its methods.
        assertTrue(lists.all { it.size == NetworkSchedulerService.syncList.size })
        // a breach row is read by the breach entry, and the work diary has its batched request
        io { FLDatabase.getDatabase(AppHost.app).breachDao().insert(Breach(1, "d", 700, 501, 3, "2026-12-17T10:00:00", "", "", false)) }
        // Finds the syncList reader that returns the Breach row just inserted.
        val breachIndex = NetworkSchedulerService.syncList.indexOfFirst { entry -> io { entry() }.any { it is Breach } }
        // The request at that same index must report the tag 2005.
        assertEquals(2005, NetworkSchedulerService.syncRequest[breachIndex].getTag())
        assertTrue(NetworkSchedulerService.syncRequest.any { it is SwitchModeParentRequest })
        assertEquals(-1L, Driver.vehicleId)
    }

    @Test
    fun batchedRowsJoinOneRequestAndUnansweredCallsLeaveTheirRows() {
        AppHost.start(DashBoardActivity::class.java)
        // the start's own sync run ends first
        runUntil(3) { false }
        val db = FLDatabase.getDatabase(AppHost.app)
        // a work-diary row joins the list request
        io { db.workDiaryDao().insert(WorkDiary(0, 1, 501, 700, 31, "2026-12-17T10:00:00", 1, 2, 0.0, 0.0, 0, false)) }
        // The check returns true for the new diary row, and it fills the SwitchModeParentRequest's
        // WorkDiaryList along the way.
        assertTrue(io { NetworkSchedulerService.isSyncRequired() })
        val diary = NetworkSchedulerService.syncRequest.first { it is SwitchModeParentRequest } as SwitchModeParentRequest
        assertEquals(1, diary.WorkDiaryList.size)
        // a single-object type adds nothing to its request, and the check stops at it
        io { db.incidentDao().insert(Incident(0, 10, 501, "Alex", 700, "Truck 7", "Depot", "2026-12-17T10:00:00", 2, "Near miss", "", synced = false)) }
        assertTrue(io { NetworkSchedulerService.isSyncRequired() })
        assertTrue(NetworkSchedulerService.syncRequest.first { it is IncidentSubmissionRequest }.isEmpty())
        // WorkDiaryList still holding one row shows that the second check did not add the diary
        // row again.
        assertEquals(1, diary.WorkDiaryList.size)

        // a sent row stays until the server answers: an error is no answer
        io { db.incidentDao().update(io { db.incidentDao().getSyncableList() }.single().apply { synced = true }) }
        // A call with an error and a null result must leave the row in place.
        SyncManager.onSyncCompleted(SyncManager.TAG_SYNC_RECORD_INCIDENT, IncidentSubmissionRequest(), Throwable(), null)
        runUntil(1) { false }
        assertEquals(1, io { db.incidentDao().getSyncableList(true) }.size)
        // The same call with no error and a result deletes the row.
        SyncManager.onSyncCompleted(SyncManager.TAG_SYNC_RECORD_INCIDENT, IncidentSubmissionRequest(), null, PostDataResult("Saved", 1, true))
        assertTrue(runUntil { io { db.incidentDao().getSyncableList(true) }.isEmpty() })
    }

    @Test
    fun aSyncThatCannotReachTheServerKeepsItsRowsToSend() {
        AppHost.start(DashBoardActivity::class.java)
        runUntil(3) { false }
        val db = FLDatabase.getDatabase(AppHost.app)
        io { db.incidentDao().insert(Incident(0, 10, 501, "Alex", 700, "Truck 7", "Depot", "2026-12-17T10:00:00", 2, "Near miss", "", synced = false)) }
        var done = false
        // AppHost.serverDown runs the block while the server cannot be reached; the callback
        // passed to sendOfflineDataToServer sets done once the tries are over.
        AppHost.serverDown {
            NetworkSchedulerService.sendOfflineDataToServer { done = true }
            // the launch screen still goes on once the tries are over
            assertTrue(runUntil { done })
        }
        // The incident row is still there to be sent by a later sync.
        assertEquals(1, io { db.incidentDao().getSyncableList() }.size)
    }
}
