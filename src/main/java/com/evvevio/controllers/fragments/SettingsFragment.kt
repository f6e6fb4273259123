/*
 * Shows a settings screen with a one-row settings list built from the stored theme value, the app
 * version name, the device id and an update button. A tap on the list re-applies the theme on the
 * host activity. When the network is available, the update button renews the subscriptions and
 * asks the UserViewModel for parameters and configuration. Results come back on the view model's
 * user and adjust-parameter subjects and are handled on the main thread. A successful LoginResult
 * saves the user data and requests adjusted parameters, whose AdjustParameterResult feeds
 * DataProvider.buildSettings. Failures and errors show an alert, dismiss progress and reconnect.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvevio.FLApplication
import com.evvevio.R
import com.evvevio.adapter.SettingsAdapter
import com.evvevio.extensions.updateTheme
import com.evvevio.listener.RecyclerViewClickListener
import com.evvevio.model.AdjustParameterResult
import com.evvevio.model.LoginResult
import com.evvevio.model.Settings
import com.evvevio.network.ConnectionUtil
import com.evvevio.utils.AppPreference
import com.evvevio.utils.DataProvider
import com.evvevio.viewmodel.UserViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.AsyncSubject

import org.jetbrains.anko.alert

class SettingsFragment : BaseFragment() {
    companion object {
        private val TAG = "SettingsFragment"
    }

    private var userViewModel: UserViewModel? = null

    /**
     * Leaves the screen by popping it off the navigation back stack.
     */
    override fun onTimeElapsed() {
        Log.d(TAG, "onTimeElapsed: ")
        findNavController().popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Build the list of various settings
        val versionAdapter = SettingsAdapter(buildSettings(), object : RecyclerViewClickListener {
            // Position and argument are ignored, so a click on any row re-applies the theme; the
            // cast fails if the host is not an AppCompatActivity.
            override fun onItemClicked(position: Int, arg: Any) {
                (activity as AppCompatActivity).updateTheme()
            }
        })
        with (requireView().findViewById<RecyclerView>(R.id.settingsList)) {
            layoutManager = LinearLayoutManager(context)
            adapter = versionAdapter
        }

        // Until this runs, userViewModel is null and every safe call on it, including the
        // subscriptions, does nothing.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        requireView().findViewById<TextView>(R.id.versionName).apply {
            // If the context or package info is null, the name falls back to empty and the label
            // reads "Version ".
            val versionName = this@SettingsFragment.context?.packageManager?.getPackageInfo(this@SettingsFragment.context?.packageName, 0)?.versionName
            text = "Version ${versionName?:""}"
        }

        requireView().findViewById<TextView>(R.id.deviceId).apply {
            text = (FLApplication.appContext as FLApplication).deviceId
        }

        requireView().findViewById<Button>(R.id.updateButton).setOnClickListener {
            getConfigurationData()
        }

    }

    /**
     * Returns exactly one Settings row: id 1 and the int stored under PREF_KEY_THEME, which is 1
     * when nothing has been saved.
     */
    private fun buildSettings() : ArrayList<Settings> {
        val dataList = arrayListOf<Settings>()
        val pref = AppPreference.getInt("PREF_KEY_THEME", 1)
        dataList.add(Settings(1, pref))
        return dataList
    }

    private fun getConfigurationData() {
        activity?.let {
            // With no network the tap does nothing: no request, no progress and no alert.
            if (ConnectionUtil.isNetworkAvailable(it)) {
                // Fresh subjects are set up before requesting, so the new results do not land on
                // subjects that have already completed.
                reconnectWithNetworkRequests()
                
                //request for latest config
                userViewModel?.requestForParameters()
                userViewModel?.getConfiguration()
            }
        }
    }

    /**
     * Builds settings from the result data, then waits 300 ms on the calling thread before
     * restarting the timer; if the wait is interrupted, the exception is swallowed and the timer
     * still restarts.
     */
    private fun onAdjustParameterResult(result: AdjustParameterResult) {
        DataProvider.buildSettings(requireActivity(), result.data)
        try {
            Thread.sleep(300)
        } catch (e: Exception) {
        }
        restartTimer()
    }

    private fun onLoginResultReceived(result: LoginResult) {
        // A status above zero counts as success, and zero or below takes the failure branch; a
        // success with null data is handled like a failure and alerts with the result's message.
        if (result.status > 0) {
            if (result.data == null) {
                reconnectWithNetworkRequests()
                dismissProgress()
                requireActivity().alert(result.message).show()
                return
            }

            result.data?.let {
                // The double-bang is reached only through subscriptions made on userViewModel, so
                // it is set by then.
                userViewModel!!.saveUserData(it)
            }

            if ((activity != null) && (activity!!.application != null)) {
                //request for adjusted parameters
                reconnectWithNetworkRequests()
                // Only this path requests adjusted parameters; the reply reaches
                // onAdjustParameterResult through one of the subscriptions below.
                userViewModel!!.requestForAdjustParameters()
            }
        } else {
            reconnectWithNetworkRequests()
            dismissProgress()
            activity?.alert(result.message)?.show()
        }
    }

    /**
     * Each disposable is added to disposables so that reconnectWithNetworkRequests can drop it; if
     * the view model or a subject is null, the chain stops and nothing is added.
     */
    override fun subscribeForNetworkRequests() {
        userViewModel?.userSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            if (activity != null) {
                // Values of any other type are ignored, and so are results that arrive while no
                // activity is attached.
                when (it) {
                    is LoginResult -> {
                        onLoginResultReceived(it)
                    }
                    is AdjustParameterResult -> {
                        onAdjustParameterResult(it)
                    }
                }
            }
        }, { error ->
            if (activity != null) {
                // After an error the subject is spent, so reconnecting swaps in a new one for the
                // next request.
                activity!!.alert(getString(R.string.error_something_went_wrong)).show()
                dismissProgress()
                reconnectWithNetworkRequests()
            }
        })?.let { disposables.add(it) }

        userViewModel?.adjustParameterSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            if (activity != null) {
                // This subject handles only AdjustParameterResult; any other value is dropped.
                when (it) {
                    is AdjustParameterResult -> {
                        onAdjustParameterResult(it)
                    }
                }
            }
        }, { error ->
            if (activity != null) {
                activity!!.alert(getString(R.string.error_something_went_wrong)).show()
                dismissProgress()
                reconnectWithNetworkRequests()
            }
        })?.let { disposables.add(it) }

    }

    /**
     * Reconnecting drops the earlier subscriptions, renews both subjects, as the login screen
     * renews the user subject, and subscribes to them again: a completed or failed subject would
     * replay its result or error to each new subscription, which reconnects again, without end.
     */
    override fun reconnectWithNetworkRequests() {
        // Disposing before clearing ends the old subscriptions; clearing alone would leave them
        // receiving results.
        disposables.forEach { it.dispose() }
        disposables.clear()
        userViewModel?.createUserDetailSubject()
        userViewModel?.adjustParameterSubject = AsyncSubject.create()
        subscribeForNetworkRequests()
    }

}
