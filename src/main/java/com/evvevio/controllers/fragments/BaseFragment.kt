/*
 * Runs a shared pre-start checklist countdown and shows a progress dialog around view model
 * requests for the fragments that extend it. The timer, warning alert and reminder handler live in
 * the companion, so every fragment instance shares them, and each new instance cancels the
 * previous timer and pending reminders in its initializer. onCreate or restartTimer starts the
 * countdown. When it finishes it calls the subclass's onTimeElapsed, shows the warning, plays a
 * sound and schedules a reminder that repeats while the checklist is still due. View models made
 * through createViewModel report back through the ExecutionListener callbacks, which show or
 * dismiss the progress dialog.
 */
package com.evvevio.controllers.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.evvevio.R
import com.evvevio.extensions.buildAlertDialogWithPositiveButton
import com.evvevio.extensions.getDifferenceInMinutes
import com.evvevio.extensions.getDifferenceInSeconds
import com.evvevio.extensions.serverDate
import com.evvevio.extensions.updateTheme
import com.evvevio.listener.DialogButtonClickListener
import com.evvevio.listener.Subscriber
import com.evvevio.model.Driver
import com.evvevio.utils.AppPreference
import com.evvevio.viewmodel.FLViewModel
import io.reactivex.disposables.Disposable
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFragment : Fragment(), FLViewModel.ExecutionListener, Subscriber {
   private var progressDialog: Dialog? = null
    /**
     * Each entry is disposed in onPause.
     */
    protected var disposables: ArrayList<Disposable> = ArrayList()
    private var parentJob = Job()
    protected val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    companion object {
        private const val TAG = "BaseFragment"
        // Reminder interval in milliseconds: 10 * 60 * 1000 = 600000, or ten minutes.
        private const val RING_DELAY: Long = 10 * 60 * 1000
        // These are lateinit and shared across instances, so reading one before its first
        // assignment throws; the empty catch blocks around cancel and dismiss absorb that on first
        // use.
        @JvmStatic
        lateinit var mTimer: CountDownTimer
        @JvmStatic
        lateinit var mAlert: AlertDialog
        @JvmStatic
        lateinit var mRingHandler: Handler
    }

    private val ONE_SECOND: Long = 1000 // 1 second
    private val COUNTDOWN_TIME = ONE_SECOND * 60 * AppPreference.getInt(
        "KEY_PRESTART_CHECKLIST_ELAPSE_TIME"
    )

    /**
     * Runs at construction, before onCreate, so creating any fragment replaces the shared timer
     * and reminder handler.
     */
    init {
        createTimer()
        createRingtoneHandler()
    }

    private fun createRingtoneHandler() {
        try {
            // Clears reminders queued on the handler being replaced, so they cannot fire later.
            mRingHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
        mRingHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Seconds left equal the elapse setting in minutes times 60, minus the seconds since the last
     * submission. For example, a 30-minute setting is 1800 s; a submission 1000 s ago leaves 800
     * s, so the timer runs 800000 ms and ticks every 2000 ms. An unparseable date leaves the
     * elapsed time at 0 and gives the full countdown.
     */
    private fun createTimer() {
        try {
            mTimer.cancel()
        } catch (e: Exception) {
        }

        val checklistLastSubmitted =
            AppPreference.getString("KEY_PRESTART_CHECKLIST_LAST_SUBMITTED")!!
        val lastSubmittedTime = serverDate(checklistLastSubmitted)
        val dateNow = Date()

        var currentTime: Long = 0

        lastSubmittedTime?.let {
            currentTime = lastSubmittedTime.getDifferenceInSeconds(dateNow)
        }

        // Get countdownTime preference
        val countdownTime =
            AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME") * 60

        // Subtract the elapsed time from the countdown, never going below zero
        var leftOverTime = countdownTime - currentTime
        // A submission older than the whole countdown clamps to 0, so the timer finishes as soon
        // as it is started.
        if (leftOverTime < 0) {
            leftOverTime = 0
        }

        // The timer is only built here; onCreate or restartTimer starts it.
        mTimer = object : CountDownTimer(leftOverTime * ONE_SECOND, ONE_SECOND * 2) {
            override fun onFinish() {
                Log.d("currentTime", "onFinish: ")
                onTimeElapsed()
                showWarningDialog()
                playSound()
                setupRingtoneHandler()
                mTimer.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                Log.d("currentTime", "onTick: ${millisUntilFinished / ONE_SECOND}")
            }
        }
    }

    var job = SupervisorJob()
    /**
     * Coroutines on the main thread; doInBackground uses this scope and switches to bgDispatcher
     * for the task.
     */
    val uiScope = CoroutineScope(Dispatchers.Main + job)
    val bgDispatcher = Dispatchers.IO


    // Methods the inherited class needs to implement
    abstract fun onTimeElapsed()

    /**
     * Dismissing the shared alert first keeps at most one warning on screen across all fragments.
     */
    fun showWarningDialog() {
        try {
            mAlert.dismiss()
        } catch (e: Exception) {
        }
        // A shared timer or reminder may outlive the fragment that set it; without its activity
        // there is no screen to warn on.
        val activity = this.activity ?: return
        mAlert = buildAlertDialogWithPositiveButton(
            activity,
            getString(R.string.prestart_warning),
            getString(R.string.ok),
            object : DialogButtonClickListener {
                override fun onClick(id: Int) {
                }
            }) ?: throw NullPointerException("")
        mAlert.setCanceledOnTouchOutside(false)
        if (!mAlert.isShowing) {
            mAlert.show()
        }
    }

    /**
     * Each run replaces the handler and posts one check after RING_DELAY. If the flag is still
     * "true" and the checklist is still due, the check warns, sounds and calls this method again,
     * so reminders repeat every ten minutes until one of those conditions stops holding.
     */
    fun setupRingtoneHandler() {
        Log.d(TAG, "setupRingtoneHandler: ")
        createRingtoneHandler()
        mRingHandler.postDelayed(object : Runnable {
            override fun run() {
                if (AppPreference.getString(
                        "KEY_COMPLETE_PRESTART_CHECKLIST"
                    ).equals("true") && isCheckListValid()
                ) {
                    showWarningDialog()
                    playSound()
                    setupRingtoneHandler()
                } else {
                    mRingHandler.removeCallbacksAndMessages(null)
                }
            }

        }, RING_DELAY)
    }

    // Retain the instance across configuration changes
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // The countdown runs only when the flag is exactly "true" and the elapse time is positive;
        // otherwise any running timer is cancelled.
        if (AppPreference.getString("KEY_COMPLETE_PRESTART_CHECKLIST")
                .equals("true") && AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME") > 0
        ) {
            mTimer.start()
        } else {
            try {
                mTimer.cancel()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Fills a format placeholder in key with Driver.userId, so "key_%s" becomes "key_" followed by
     * the id.
     */
    fun convertUserKey(key: String): String {
        return String.format(key, Driver.userId)
    }

    override fun onPause() {
        super.onPause()
        disposables.forEach {
            it.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeForNetworkRequests()
        // The cast throws if the activity is null or is not an AppCompatActivity.
        updateTheme(this.activity as AppCompatActivity)
    }

    override fun onConnectionError(reqCode: Int) {
        dismissProgress()
    }

    override fun onPreExecute(reqCode: Int) {
        showProgress()
    }

    override fun onPostExecute(reqCode: Int) {
        dismissProgress()
        // After a success or an error the dialog is hidden and the fragment resubscribes to
        // network requests.
        reconnectWithNetworkRequests()
    }

    override fun onError(reqCode: Int) {
        dismissProgress()
        reconnectWithNetworkRequests()
    }


    fun <T : ViewModel> createViewModel(modelClass: Class<T>): T {
        val t = ViewModelProviders.of(this).get(modelClass)
        (t as FLViewModel).executionListener = this
        return t
    }

    private fun initializeProgressDialog() {
        // With no context the dialog stays null, and showProgress then shows nothing.
        progressDialog = context?.let { Dialog(it) }
        progressDialog?.requestWindowFeature(1)
        progressDialog?.setCancelable(false)
        val window = progressDialog?.window
        if (window != null)
            progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setContentView(R.layout.progress_dialog)
    }

    /**
     * The dialog is built lazily on first use and is shown only while the fragment has an
     * activity.
     */
    open fun showProgress() {
        if (activity != null) {
            if (progressDialog == null) {
                initializeProgressDialog()
            }
            try {
                if (progressDialog != null && !progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissal is repeated across teardown callbacks; the isShowing check makes extra calls
        // harmless.
        dismissProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissProgress()
    }

    override fun onDetach() {
        super.onDetach()
        dismissProgress()

    }

    /**
     * The task runs on the IO dispatcher, then onCompletion runs back on the main thread; the
     * returned Job lets the caller cancel both.
     */
    fun doInBackground(backgroundTask: () -> Unit, onCompletion: () -> Unit): Job {
        return uiScope.launch {
            withContext(bgDispatcher) {
                backgroundTask()
            }
            onCompletion()
        }
    }

    /**
     * Unlike onCreate, this rebuilds the timer from the latest submission time before starting it,
     * so a fresh submission resets the countdown.
     */
    fun restartTimer() {
        if (AppPreference.getString("KEY_COMPLETE_PRESTART_CHECKLIST")
                .equals("true") && AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME") > 0
        ) {
            createTimer()
            mTimer.start()
        } else {
            try {
                mTimer.cancel()
            } catch (e: Exception) {
            }
        }
    }

    // Plays default notification sound
    protected fun playSound() {
        try {
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // Any failure here, such as a missing ringtone or no activity, is caught and printed,
            // so the warning still shows without sound.
            val r = RingtoneManager.getRingtone(this.activity?.applicationContext, notification)
            r.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when at least the elapse time in minutes has passed since the last submission,
     * or when the date cannot be parsed. For example, a 30-minute setting and a submission 45
     * minutes ago give 45 >= 30, true, so reminders continue.
     */
    private fun isCheckListValid(): Boolean {

        val checkListLastSubmitted =
            AppPreference.getString("KEY_PRESTART_CHECKLIST_LAST_SUBMITTED")!!
        val serverDate = serverDate(checkListLastSubmitted)
        val currentDate = Date()
        var difference: Long? = null

        if (serverDate != null) {
            difference = serverDate.getDifferenceInMinutes(currentDate)
        }

        val countdownTime =
            AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME")
        return if (difference != null) {
            difference >= countdownTime
        } else {
            true
        }
    }


}
