/*
 * Base activity that keeps the device awake while the activity lives and gives subclasses
 * coroutine helpers and one-time registration of offline sync handlers. onCreate takes a partial
 * wake lock and onDestroy releases it. setSyncObjects fills the shared NetworkSchedulerService
 * lists with one entry per local table. updateUser and doInBackground move database or other
 * blocking work off the main thread; doInBackground then returns to the main thread for the
 * completion callback.
 */
package com.evvevio.controllers

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.PowerManager
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.evvevio.FLApplication
import com.evvevio.database.UserDao
import com.evvevio.database.FLDatabase
import com.evvevio.model.Breach
import com.evvevio.model.CheckList
import com.evvevio.model.Declaration
import com.evvevio.model.GeneralForm
import com.evvevio.model.Incident
import com.evvevio.model.Response
import com.evvevio.model.User
import com.evvevio.model.VehicleLocation
import com.evvevio.model.WorkDiary
import com.evvevio.model.WorkDiaryHistoryEntity
import com.evvevio.network.BreachSubmissionRequest
import com.evvevio.network.CheckListSubmissionRequest
import com.evvevio.network.DeclarationSubmissionRequest
import com.evvevio.network.GeneralFormSubmissionRequest
import com.evvevio.network.IncidentSubmissionRequest
import com.evvevio.network.LocationLogRequest
import com.evvevio.network.SaveCheckListRequest
import com.evvevio.network.SaveDeclarationRequest
import com.evvevio.network.SaveGeneralFormSubmitRequest
import com.evvevio.network.SaveIncidentRequest
import com.evvevio.network.RecordBreachRequest
import com.evvevio.network.SwitchModeParentRequest
import com.evvevio.network.SyncRequest
import com.evvevio.sync.NetworkSchedulerService
import com.evvevio.sync.SyncManager
import com.evvevio.sync.SyncableEntity
import com.evvevio.utils.Log
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Taken in onCreate with no timeout and kept until onDestroy, so the CPU keeps running for the
     * whole life of the activity.
     */
    var wakeLock: PowerManager.WakeLock? = null
    var allWorkDiary: LiveData<List<WorkDiary>>? = null
    var allHistory: LiveData<List<WorkDiaryHistoryEntity>>? = null
    var isRequested = false
    var switchType = 0

    /**
     * scope below is built once from the coroutineContext getter, so coroutines launched through
     * updateUser become children of this job and run on Main unless they switch dispatcher.
     */
    private var parentJob = Job()
    /**
     * Property initializers run in declaration order, so parentJob is already assigned when the
     * getter is read here.
     */
    private val scope = CoroutineScope(coroutineContext)
    protected val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    var job: CompletableJob =
        SupervisorJob() // define a job that can run multiple independent tasks
    val uiScope =
        CoroutineScope(Dispatchers.Main + job) //scope on the main thread. A CoroutineScope keeps track of any coroutine it creates using launch or async, so cancelling its job cancels all of them
    val bgDispatcher: CoroutineDispatcher =
        Dispatchers.IO //dispatcher for the background part of doInBackground
    abstract fun updateUI()

    companion object {
        var TAG = "BaseActivity"
            private set
        const val TAG_SWITCH_TO_WORK_MODE = 300
        const val TAG_SWITCH_TO_REST_MODE = 301
        const val TAG_FORCE_LOGOUT = 302
        const val TAG_SWITCH_TO_WORK_MODE_CLEAR = 303
        const val TAG_UPDATE_WORK_DIARY_TIME = 304

        const val PREF_KEY_BREACH_NO_DECLARATION_MOVING_THRESHOLD =
            "PREF_KEY_BREACH_NO_DECLARATION_MOVING_THRESHOLD"

    }

    abstract fun sendMessage(tag: Int)
    /**
     * The fatigue-rule filter is built again on every resume.
     */
    override fun onResume() {
        super.onResume()
        registerReceiverForFatigueRules()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while this window is visible; the wake lock below only keeps the CPU
        // awake.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock holds the CPU but lets the screen and keyboard backlight turn off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
            "DriverMate:");
        wakeLock?.acquire();
    }
    override fun onDestroy() {
        super.onDestroy()
        // Any exception from release is caught and ignored, so onDestroy still finishes when the
        // lock is not held.
        try{
            wakeLock?.release()
        }
        catch (e:Exception){

        }

    }

    /**
     * Collects fifteen action strings for mode switches, alerts, logout, countdown, speed checks,
     * sync completion and long-night checks into one local IntentFilter.
     */
    private fun registerReceiverForFatigueRules() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.evvevio.action.mode.rest.to.work")
        intentFilter.addAction("com.evvevio.action.mode.work.to.rest")
        intentFilter.addAction("com.evvevio.action.alert.work.to.rest")
        intentFilter.addAction("com.evvevio.action.mode.rest.to.work.no.alert")
        intentFilter.addAction("com.evvevio.action.mode.rest")
        intentFilter.addAction("com.evvevio.action.logout")
        intentFilter.addAction("com.evvevio.action.mode.rest.to.work.clear")
        intentFilter.addAction("com.evvevio.countdown.alert")
        intentFilter.addAction("com.evvevio.speed.declaration")
        intentFilter.addAction("com.evvevio.speed.majorfailure")
        intentFilter.addAction("com.evvevio.speed.nochecllist")
        intentFilter.addAction("com.evvevio.sync.completed")
        intentFilter.addAction("com.evvevio.action.alert.rest.to.work")
        intentFilter.addAction("com.evvevio.no.longnight")
        intentFilter.addAction("com.evvevio.less.longnight")
    }

    /**
     * Writes the user through userDao.insert; callers that need it off the main thread go through
     * updateUser.
     */
    suspend fun update(userDao: UserDao, user: User) {
        userDao.insert(user)
    }

    /**
     * Launches on the IO dispatcher inside scope and returns the Job, so a caller can join or
     * cancel that single write.
     */
    fun updateUser(userDao: UserDao, user: User): Job {
        return scope.launch(Dispatchers.IO) {
            update(userDao, user)
        }
    }

    /**
     * NetworkSchedulerService keeps parallel lists: syncList, updateMethods, deleteMethods,
     * syncRequest and apiList. Each block below appends exactly one entry to each list, so the
     * same index refers to the same data type in all five. Location logs are index 0, then
     * declarations, incidents, checklists, general forms and work diary, and breaches are index 6.
     * Adding or removing a type means touching every list, or the indices stop matching.
     */
    protected fun setSyncObjects() {
        // Assigned before the guard, so every call refreshes it even when the lists are already
        // filled.
        SyncManager.application = application as FLApplication
        // Guard against appending duplicates when several activities call this; a second call
        // returns here with the lists unchanged.
        if (NetworkSchedulerService.syncList.isNotEmpty()) {
            return;
        }
        Log.i("DC-123", "Added SyncObjects");
        // Location Log sync
        val undeliveredLocationsDao =
            FLDatabase.getDatabase(
                application!!
            ).vehicleLocationDao()
        // The lambda defers the query: rows are read from the DAO only when the service calls it.
        NetworkSchedulerService.syncList.add { undeliveredLocationsDao.getSyncableList() }
        // Each update lambda casts back to the concrete entity, so a SyncableEntity of another
        // type at this index would throw ClassCastException.
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredLocationsDao.update(v as VehicleLocation)
        }
        // Every type uses the same completion handler; the index i tells SyncManager which entry
        // the result belongs to.
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }

        // Request template for this index, created with an empty list for the service to work
        // with.
        NetworkSchedulerService.syncRequest.add(LocationLogRequest(ArrayList()))

        val apiService = (application as FLApplication).apiService
        // Retrofit call factory; the body is cast to the request type the endpoint expects, and
        // the returned call is cast unchecked to Call<Response>.
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.postLocationLog(
                body as LocationLogRequest
            ) as Call<Response>
        }
        //Declarations sync
        val undeliveredDeclarationsDao = FLDatabase.getDatabase(
            application!!
        )
            .declarationDao()
        NetworkSchedulerService.syncList.add { undeliveredDeclarationsDao.getSyncableList() }
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredDeclarationsDao.update(v as Declaration)
        }
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }
        NetworkSchedulerService.syncRequest.add(DeclarationSubmissionRequest())
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.syncDeclaration(
                body as SaveDeclarationRequest
            ) as Call<Response>
        }
        // Incidents sync
        val undeliveredIncidentsDao = FLDatabase.getDatabase(
            application!!
        )
            .incidentDao()
        NetworkSchedulerService.syncList.add { undeliveredIncidentsDao.getSyncableList() }
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredIncidentsDao.update(v as Incident)
        }
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }
        NetworkSchedulerService.syncRequest.add(IncidentSubmissionRequest())
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.syncIncident(
                body as SaveIncidentRequest
            ) as Call<Response>
        }
        // CheckList sync
        val undeliveredChecklistDao = FLDatabase.getDatabase(
            application!!
        )
            .checkListDao()
        NetworkSchedulerService.syncList.add { undeliveredChecklistDao.getSyncableList() }
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredChecklistDao.update(
                v as CheckList
            )
        }
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }
        NetworkSchedulerService.syncRequest.add(CheckListSubmissionRequest())
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.syncCheckList(
                body as SaveCheckListRequest
            ) as Call<Response>
        }
        // GeneralForm sync
        val undeliveredGeneralFormDao = FLDatabase.getDatabase(
            application!!
        ).generalFormDao()
        NetworkSchedulerService.syncList.add { undeliveredGeneralFormDao.getSyncableList() }
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredGeneralFormDao
                .update(v as GeneralForm)
        }
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }
        NetworkSchedulerService.syncRequest.add(GeneralFormSubmissionRequest())
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.syncGeneralForm(
                body as SaveGeneralFormSubmitRequest
            ) as Call<Response>
        }
        // Work diary sync: the mode switches go in one batched request.
        val undeliveredWorkDiaryDao = FLDatabase.getDatabase(application!!).workDiaryDao()
        // Here apiList is appended before deleteMethods, unlike the other blocks. The positions
        // still match because each list still gets one entry in this block.
        NetworkSchedulerService.syncList.add { undeliveredWorkDiaryDao.getSyncableList() }
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredWorkDiaryDao.update(v as WorkDiary)
        }
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.syncWorkDiary(body as SwitchModeParentRequest) as Call<Response>
        }
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }
        // Template for the batched mode-switch request, starting with an empty list.
        NetworkSchedulerService.syncRequest.add(
            SwitchModeParentRequest(
                ArrayList()
            )
        )
        //Breach sync
        val undeliveredBreachDao = FLDatabase.getDatabase(application!!).breachDao()
        // Breaches are the last block, so they sit at index 6 in every list.
        NetworkSchedulerService.syncList.add { undeliveredBreachDao.getSyncableList() }
        NetworkSchedulerService.updateMethods.add { v: SyncableEntity ->
            undeliveredBreachDao.update(
                v as Breach
            )
        }
        NetworkSchedulerService.deleteMethods.add { i: Int, requestObject: SyncRequest, e: Throwable?, response: Response? ->
            SyncManager.onSyncCompleted(i, requestObject, e, response)
        }
        NetworkSchedulerService.syncRequest.add(BreachSubmissionRequest())
        NetworkSchedulerService.apiList.add { body: SyncRequest ->
            apiService.syncBreach(
                body as RecordBreachRequest
            ) as Call<Response>
        }
    }

    /**
     * Runs backgroundTask on bgDispatcher, then resumes on Main to call onCompletion. Because
     * uiScope uses a SupervisorJob, a failing task does not cancel other tasks started here, and
     * cancelling job cancels all of them.
     */
    fun doInBackground(backgroundTask: () -> Unit, onCompletion: () -> Unit): Job {
        return uiScope.launch {
            withContext(bgDispatcher) {
                backgroundTask()
            }
            // Reached only if backgroundTask returns normally; if it throws, onCompletion is
            // skipped.
            onCompletion()
        }
    }
}
