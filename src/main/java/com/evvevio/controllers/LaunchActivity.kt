/*
 * Startup screen that picks the next screen and hands control to the login activity. onCreate
 * first syncs the log switch into Config, then either launches a location-settings resolution or
 * fetches adjust parameters from the API; every outcome of that fetch except onPreExecute calls
 * load. load reads the first stored user off the main thread and sends the user to login when
 * there is none, the device is offline or an error occurs, otherwise it calls syncOfflineData.
 * syncOfflineData waits for connectivity through connectionReceiver, uploads pending data when
 * NetworkSchedulerService reports it is needed, and finishes in startLoginActivity, which empties
 * the local tables before opening login. progressDialog and connectionReceiver are the only state
 * held across these calls.
 */
package com.evvevio.controllers

import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Window
import com.evvevio.FLApplication
import com.evvevio.R
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.isConnectionAvailable
import com.evvevio.model.AdjustParameterResult
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.Driver
import com.evvevio.model.Response
import com.evvevio.model.responseStatus
import com.evvevio.network.ConnectionUtil
import com.evvevio.sync.NetworkSchedulerService
import com.evvevio.utils.AppPreference
import com.evvevio.utils.Config
import com.evvevio.utils.DataProvider
import com.evvevio.utils.FileUtils
import com.evvevio.utils.Log
import com.evvevio.viewmodel.FLViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.startActivity

class LaunchActivity : BaseActivity() {
    companion object {
        const val FILE_PERMISSION_REQUEST_CODE = 501
        /**
         * A true EXTRA_LOCATION_FAILURE makes onCreate skip the parameter fetch and launch the
         * PendingIntent stored under EXTRA_RESOLUTION instead.
         */
        const val EXTRA_LOCATION_FAILURE = "EXTRA_LOCATION_FAILURE"
        const val EXTRA_RESOLUTION = "EXTRA_RESOLUTION"
    }

    /**
     * Created lazily by showProgress and stays null until the first progress display.
     */
    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)


        // The stored switch defaults to false and is copied into Config before any request or
        // logging below runs.
        var logEnabled = AppPreference.getBoolean("logenabled", false)
        Config.logsEnabled = logEnabled

        intent?.let { intent ->
            if (intent.getBooleanExtra(EXTRA_LOCATION_FAILURE, false)) {
                showLocationEnableDialog()
                // Returning here means no parameter request is made; onActivityResult drives what
                // happens next.
                return
            }
        }

        // Request code 600 is passed to every callback, and all callbacks except onPreExecute
        // continue into load, so startup proceeds even when the request fails or there is no
        // connection.
        requestForParameters(object : FLViewModel.ExecutionListener {

            override fun onPreExecute(reqCode: Int) {
                showProgress()
            }

            override fun onConnectionError(reqCode: Int) {
                load()
            }

            override fun onPostExecute(reqCode: Int) {
                load()
            }

            override fun onError(reqCode: Int) {
                load()
            }
        })
    }

    private fun showLocationEnableDialog() {
        // The launching intent must carry a PendingIntent under EXTRA_RESOLUTION or this cast
        // throws; request code 1 is the one onActivityResult checks.
        val resolution = intent.getParcelableExtra(EXTRA_RESOLUTION) as PendingIntent
        startIntentSenderForResult(resolution.intentSender, 1, null, 0, 0, 0)
    }

    private fun load() {
        dismissProgress()
        // The database read runs on Dispatchers.Default through async, so only the navigation
        // decision runs in this activity's coroutine context.
        CoroutineScope(coroutineContext).launch {
            try {
                val status = async(Dispatchers.Default) {
                    val users = FLDatabase.getDatabase(application).userDao().getUsers()
                    // An empty user table yields false, which later routes straight to login;
                    // otherwise the first row becomes the application's current user.
                    if (users.isEmpty()) {
                        false
                    } else {
                        (application as FLApplication).setUser(users.get(0))
                        try {
                            Driver.logFileName = FileUtils.createNewFile()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        true
                    }
                }.await()
                // Outcomes: user found and online goes to syncOfflineData; user found but offline,
                // no user, or any exception opens LoginActivity and closes this screen.
                if (status) {
                    if (!ConnectionUtil.isNetworkAvailable(application)) {
                        startActivity<LoginActivity>()
                        finish()
                    } else {
                        syncOfflineData()
                    }
                } else {
                    startActivity<LoginActivity>()
                    finish()
                }
            } catch (ex: Exception) {
                startActivity<LoginActivity>()
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the resolution started by showLocationEnableDialog is handled; success finishes
        // this screen and broadcasts the location update action, while any other result reopens
        // the resolution, so the prompt repeats until the user accepts.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
                sendBroadcast(Intent().apply {
                    action = "com.evvevio.location.update"
                })
            } else {
                showLocationEnableDialog()
            }
        }
    }

    /**
     * The AsyncSubject delivers the API's final value on the main thread; settings come from
     * result.data only when that value is an AdjustParameterResult with responseStatus above 0,
     * and every other case, including a status of 0 or a stream error, falls back to
     * buildDefaultSettings.
     */
    fun requestForParameters(listener: FLViewModel.ExecutionListener? = null) {
        if (application.isConnectionAvailable()) {
            val apiService = (application as FLApplication).apiService
            val subject = AsyncSubject.create<Any>()
            subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val response: Response = result as Response
                    Log.i("####", "requestForParameters Result  " + result)
                    if (response.responseStatus > 0) {
                        if (result is AdjustParameterResult) {
                            DataProvider.buildSettings(
                                this@LaunchActivity,
                                result.data
                            )
                            listener?.onPostExecute(600)
                        } else {
                            DataProvider.buildDefaultSettings(this@LaunchActivity)
                            listener?.onPostExecute(600)
                        }
                    } else {
                        listener?.onPostExecute(600)
                        DataProvider.buildDefaultSettings(this@LaunchActivity)
                    }
                }, { ex ->
                    listener?.onPostExecute(600)
                    DataProvider.buildDefaultSettings(this@LaunchActivity)
                })
            // onPreExecute runs before the API call is subscribed, so the progress dialog is
            // showing before any result can arrive.
            listener?.onPreExecute(600)
            apiService.getAdjustParameter(Driver.orgId, (application as FLApplication).deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subject)
        } else {
            // Without a connection no request is made; the listener gets onConnectionError and
            // default settings are built right away.
            listener?.onConnectionError(600)
            this.isRequested = false
            DataProvider.buildDefaultSettings(this@LaunchActivity)
        }
    }

    /**
     * Repeated calls reuse one dialog and only show it when hidden; exceptions from show are
     * printed and swallowed.
     */
    fun showProgress() {
        if (progressDialog == null) {
            initializeProgressDialog()
        }

        try {
            if (progressDialog != null && !progressDialog!!.isShowing()) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initializeProgressDialog() {
        // The dialog has no title, a transparent background, and cannot be dismissed by the user,
        // so only dismissProgress closes it.
        progressDialog = Dialog(this@LaunchActivity)
        progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog!!.setCancelable(false)
        progressDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog!!.setContentView(R.layout.progress_dialog)
    }

    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registered only while syncOfflineData finds no network; each connectivity broadcast that
     * finds a network retries syncOfflineData, which then unregisters this receiver.
     */
    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context?.let {
                if (ConnectionUtil.isNetworkAvailable(context)) {
                    syncOfflineData()
                }
            }
        }

    }

    fun syncOfflineData() {
        // When offline, the method registers for connectivity changes and returns, deferring the
        // sync until connectionReceiver fires.
        if (!ConnectionUtil.isNetworkAvailable(application)) {
            IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                registerReceiver(connectionReceiver, this)
            }
            return
        }
        try {
            // Unregistering throws when the receiver was never registered, for example on the
            // first online call from load, so the exception is ignored.
            unregisterReceiver(connectionReceiver)
        } catch (e: Exception) {
        }

        this.setSyncObjects()
        CoroutineScope(coroutineContext).launch {
            try {
                // The sync check runs off the main thread; either branch ends in
                // startLoginActivity, after the upload callback when sending is required.
                val isSyncRequired =
                    async(Dispatchers.Default) { NetworkSchedulerService.isSyncRequired() }.await()
                if (isSyncRequired) {
                    NetworkSchedulerService.sendOfflineDataToServer {
                        startLoginActivity()
                    }
                } else {
                    startLoginActivity()
                }
            } catch (ex: Exception) {
                // A failed check or cleanup still leaves the launch screen for login
                startActivity<LoginActivity>()
                finish()
            }
        }
    }

    fun startLoginActivity() {
        // Clear all locally stored records before going back to login
        runBlocking {
            // runBlocking holds the calling thread until all ten deleteAll calls have finished.
            GlobalScope.async {
                FLDatabase.getDatabase(application).answerDao().deleteAll()
                FLDatabase.getDatabase(application).checkListDao().deleteAll()
                FLDatabase.getDatabase(application).userDao().deleteAll()
                FLDatabase.getDatabase(application).declarationDao().deleteAll()
                FLDatabase.getDatabase(application).vehicleLocationDao().deleteAll()
                FLDatabase.getDatabase(application).workLogDao().deleteAll()
                FLDatabase.getDatabase(application).incidentDao().deleteAll()
                FLDatabase.getDatabase(application).workDiaryDao().deleteAll()
                FLDatabase.getDatabase(application).workDiaryHistoryLogDao().deleteAll()
                FLDatabase.getDatabase(application).breachDao().deleteAll()
            }.await()
        }

        // The theme defaults to 1 and the breach threshold to -1 when unset; each string key read
        // below with !! throws if it has never been saved.
        val theme = AppPreference.getInt("PREF_KEY_THEME", 1)
        val customNightModeFrom =
            AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM")!!
        val customNightModeTo =
            AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_TO")!!
        val lastActiveTime =
            AppPreference.getString("KEY_LAST_ACTIVE_TIME")!!
        val knowLocationLatitude =
            AppPreference.getString("KEY_KNOW_LOCATION_LATITUDE")!!
        val knowLocationLongitude =
            AppPreference.getString("KEY_KNOW_LOCATION_LONGITUDE")!!

        val driverId = AppPreference.getLong("KEY_LAST_DRIVER_ID")

        val vehicleId = AppPreference.getLong("KEY_LAST_VEHICLE_ID")

        val breachLoginTimeThreshold = AppPreference.getInt(
            "PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD",
            -1
        )

        // Each value read above is written back under the same key it came from.
        AppPreference.save("PREF_KEY_THEME", theme)

        AppPreference.save(
            "PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD",
            breachLoginTimeThreshold
        )

        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_FROM", customNightModeFrom)
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_TO", customNightModeTo)
        AppPreference.save("KEY_LAST_ACTIVE_TIME", lastActiveTime)
        AppPreference.save("KEY_KNOW_LOCATION_LATITUDE", knowLocationLatitude)
        AppPreference.save("KEY_KNOW_LOCATION_LONGITUDE", knowLocationLongitude)
        AppPreference.save("KEY_LAST_DRIVER_ID", driverId)
        AppPreference.save("KEY_LAST_VEHICLE_ID", vehicleId)


        Driver.refresh()

        // Emptying sectionPrompt keeps prompts from the previous session out of the next one.
        CheckListTransaction.sectionPrompt.clear()

        // Login is started only after the tables are emptied and the preferences rewritten,
        // because runBlocking above has already returned.
        startActivity<LoginActivity>()
        finish()
    }

    /**
     * Both BaseActivity hooks are left empty because this screen has no UI state to refresh and
     * handles no messages.
     */
    override fun updateUI() {
    }

    override fun sendMessage(tag: Int) {
    }
}
