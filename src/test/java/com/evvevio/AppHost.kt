package com.evvevio

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.ViewModelProvider
import com.evvevio.database.FLDatabase
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.Driver
import com.evvevio.signature.SignaturePad
import com.google.gson.JsonObject
import com.evvevio.stub.StandInServer
import com.evvevio.sync.NetworkSchedulerService
import com.evvevio.utils.AppPreference
import com.evvevio.utils.DataProvider
import com.evvevio.tracker.LocationUpdateService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.controllers.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * What the tests share: the stand-in server, the main looper run while the app waits on it, and
 * following the activities the app starts.
 */
object AppHost {
    private var server: StandInServer? = null

    fun server(): StandInServer = server ?: StandInServer(StandInServer.seedFromFile()).start().also { server = it }

    /**
     * Runs action while the server can't be reached, then starts it anew.
     */
    fun serverDown(action: () -> Unit) {
        server().stop()
        server = null
        try { action() } finally { server() }
    }

    /**
     * Robolectric gives each test a new application but keeps the app's singletons: point them at
     * the new one, empty what they kept, and start the server once.
     */
    fun reset() {
        server()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        FLDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // AppPreference keeps the first application's preferences for good: empty them instead.
        AppPreference.clear()
        DataProvider.buildDefaultSettings(app)
        listOf(NetworkSchedulerService.syncList, NetworkSchedulerService.syncRequest, NetworkSchedulerService.apiList,
            NetworkSchedulerService.updateMethods, NetworkSchedulerService.deleteMethods).forEach { it.clear() }
        Driver.refresh()
        Driver.vehicleId = -1L
        CheckListTransaction.sectionPrompt.clear()
    }

    val app: FLApplication get() = RuntimeEnvironment.getApplication() as FLApplication

    fun string(id: Int): String = app.getString(id)

    /**
     * Runs the main looper until done() holds or the time is up; background requests go on meanwhile.
     */
    fun runUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /**
     * Waits for the next screen of the app that it starts and returns its intent; permission
     * requests are passed over.
     */
    fun nextStarted(seconds: Int = 10): Intent? {
        var intent: Intent? = null
        runUntil(seconds) { shadowOf(app).nextStartedActivity.also { intent = it }?.component != null }
        return intent?.takeIf { it.component != null }
    }

    /**
     * Android binds an app's own service by creating it and handing its binder to the caller; the
     * host does that for LocationUpdateService, which the login screen binds.
     */
    var locationService: LocationUpdateService? = null

    fun bindLocationService(): LocationUpdateService {
        val service = Robolectric.buildService(LocationUpdateService::class.java).create().get()
        locationService = service
        val binder = service.onBind(Intent(app, LocationUpdateService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LocationUpdateService::class.java), binder)
        return service
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        bindLocationService()
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Signs the device in through the login screen and shows the dashboard it opens; before runs
     * first, as the stored settings would before a later start.
     */
    fun dashboard(before: () -> Unit = {}): DashBoardActivity {
        start(LoginActivity::class.java)
        val intent = nextStarted()
        before()
        dashboardController = start(DashBoardActivity::class.java, intent)
        return dashboardController!!.get().also { runUntil(1) { false } }
    }

    /**
     * Follows the dashboard when the app recreates it (a theme change does).
     */
    var dashboardController: ActivityController<DashBoardActivity>? = null

    /**
     * The screen the navigation graph shows in the activity's host.
     */
    fun shown(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it is NavHostFragment }?.childFragmentManager?.primaryNavigationFragment

    /**
     * Taps the dashboard's menu entry and returns the screen it opens.
     */
    fun openEntry(activity: DashBoardActivity, position: Int): Fragment {
        val menu = shown(activity)!!.requireView().findViewById<RecyclerView>(R.id.bankDetailsRecyclerview)
        (menu.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(0).performClick()
        runUntil(1) { false }
        return shown(activity)!!
    }

    /**
     * The message of the newest alert that shows, else null.
     */
    fun dialogMessage(): String? = alert()?.let { shadowOf(it).message.toString() }

    fun alert(): AlertDialog? = ShadowAlertDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    /**
     * The shown row of the list whose texts hold text.
     */
    fun row(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { texts(it).contains(text) }

    /**
     * Taps a form screen's done action and returns the message it shows.
     */
    fun done(fragment: Fragment): String? {
        alert()?.dismiss()
        fragment.onOptionsItemSelected(shadowOf(fragment.requireActivity()).optionsMenu.findItem(R.id.action_declaration_done))
        runUntil(1) { false }
        return dialogMessage()
    }

    /**
     * Runs action and returns the body it makes the app post to path; the server is shared by all
     * tests, so earlier posts are passed over.
     */
    fun posted(path: String, action: () -> Unit): JsonObject {
        val before = server().received[path]?.size ?: 0
        action()
        check(runUntil { (server().received[path]?.size ?: 0) > before }) { "nothing posted to $path" }
        return server().received[path]!![before]
    }

    /**
     * Draws a stroke on a signature pad as a finger would.
     */
    fun sign(pad: SignaturePad) {
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
            .forEachIndexed { i, action -> pad.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 40L, action, 20f + i * 30, 40f + i * 12, 0)) }
    }

    /**
     * Runs a blocking database call off the main thread, where Room allows it.
     */
    fun <T> io(block: () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    fun offline() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
    }

    /**
     * The texts of every shown TextView under root, in layout order.
     */
    fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
