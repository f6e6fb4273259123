/*
 * Runs the login screen: once the view exists it checks connectivity, asks UserViewModel for
 * configuration and listens on its userSubject on the main thread. A LoginResult either shows the
 * server message, shows a device-not-registered retry dialog, or saves the user data and requests
 * parameters. An AdjustParameterResult builds settings and opens DashBoardActivity.
 * reconnectWithNetworkRequests calls createUserDetailSubject and resubscribes; it runs before each
 * new request and after each error, because an Rx error ends its subscription. When offline, a
 * device already marked registered goes straight to the dashboard.
 */
package com.evvevio.controllers.fragments

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.evvevio.FLApplication
import com.evvevio.R
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.extensions.buildAlertDialogWithPositiveButton
import com.evvevio.listener.DialogButtonClickListener
import com.evvevio.listener.DoubleClickListener
import com.evvevio.model.AdjustParameterResult
import com.evvevio.model.LoginResult
import com.evvevio.network.ConnectionUtil
import com.evvevio.utils.AppPreference
import com.evvevio.utils.DataProvider
import com.evvevio.utils.Log
import com.evvevio.viewmodel.UserViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_login.*
import org.jetbrains.anko.alert

class LoginFragment: BaseFragment() {


    /**
     * Assigned in onViewCreated; calls made through ?. before that do nothing.
     */
    private var userViewModel: UserViewModel? = null

    private var waitingHandler: Handler? = null
    private var isWaiting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(
        R.layout.fragment_login, container, false )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A double tap on the logo copies the device's ANDROID_ID to the clipboard; single taps
        // are ignored.
        logoImageView.setOnClickListener(object: DoubleClickListener() {

            override fun onDoubleClick(v: View) {
                val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Device Id ", Settings.Secure.getString(activity!!.contentResolver, Settings.Secure.ANDROID_ID).toString())
                clipboard.setPrimaryClip(clip)
                val toast = Toast.makeText(activity!!, "Device ID copied to clipboard", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onSingleClick(v: View) {
            }
        })

        // ViewModelProviders scopes the view model to this fragment, so it outlives configuration
        // changes for as long as the fragment does.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        // This has to come after the view model lookup, because proceedToLoginNow subscribes to
        // and requests through userViewModel.
        proceedToLoginNow()

        Log.i("File", "isExternalStorageWritable -> ${isExternalStorageWritable()}")
        Log.i("File", "isExternalStorageReadable -> ${isExternalStorageReadable()}")
    }

    private fun isExternalStorageWritable(): Boolean {
        // Only MEDIA_MOUNTED counts as writable; a read-only mount counts as readable but not
        // writable.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    private fun isExternalStorageReadable(): Boolean {
        return Environment.getExternalStorageState() in
                setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
    }

    private fun proceedToLoginNow() {
        val activity = activity
        if (activity != null) {
            if (!ConnectionUtil.isNetworkAvailable(activity)) {
                // Offline: continue with a registered device, otherwise offer a retry
                if (AppPreference.getBoolean("PREF_KEY_IS_DEVICE_REGISTERED")) {
                    this.activity?.let { loadNext(it) }
                } else {
                    // Retry reruns the whole check, so the dialog returns while the network stays
                    // down and the device is unregistered; tapping outside does not dismiss it.
                    buildAlertDialogWithPositiveButton(
                        activity, getString(R.string.error_no_network_connectivity),
                        getString(R.string.retry), object : DialogButtonClickListener {
                            override fun onClick(which: Int) {
                                proceedToLoginNow()
                            }
                        }).setCanceledOnTouchOutside(false)
                }
                return
            }
            // The subscription is set up before getConfiguration is called, so the observer is
            // already in place when the result arrives.
            reconnectWithNetworkRequests()
            userViewModel?.getConfiguration()
            waitingHandler?.removeCallbacksAndMessages(null)
        }
    }

    override fun subscribeForNetworkRequests() {
        val d = userViewModel?.userSubject
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ result ->
                if (activity != null) {
                    // Results are handled only while the fragment is attached to an activity, and
                    // result types other than these two are ignored.
                    when (result) {
                        is LoginResult -> onLoginResultReceived(result)
                        is AdjustParameterResult -> onAdjustParameterResult(result)
                    }
                }
            }, { e ->
                activity?.let {
                    // Any stream error shows a generic alert, dismisses progress and builds a new
                    // subject and subscription, so a later retry can still receive results.
                    isWaiting = false
                    it.alert(getString(R.string.error_something_went_wrong)).show()
                    val error = e.localizedMessage
                    e.printStackTrace()
                    Log.e("Parse Error", "$error")
                    dismissProgress()
                    reconnectWithNetworkRequests()

                }
            })
        disposables.add(d!!)
    }

    private fun onLoginResultReceived(result: LoginResult) {
        // For example, status 1 with data saves the user and requests parameters, status 2 shows
        // the registration dialog, and status 0 or -1 shows result.message.
        if (result.status > 0) {
            if (result.status == 2) {
                showPopUpDeviceNotRegistered()
            } else {
                // A success status with no data is reported like a failure, using the server
                // message.
                if (result.data == null) {
                    isWaiting = false
                    reconnectWithNetworkRequests()
                    dismissProgress()
                    requireActivity().alert(result.message).show()
                    return
                }
                result.data?.let { userViewModel!!.saveUserData(it)
                    // Setting this flag is what later lets an offline launch skip login and open
                    // the dashboard directly.
                    AppPreference.save("PREF_KEY_IS_DEVICE_REGISTERED", true)
                }
                if (activity?.application != null) {
                    reconnectWithNetworkRequests()
                    // An AdjustParameterResult arriving on userSubject carries the flow on to
                    // onAdjustParameterResult.
                    userViewModel!!.requestForParameters()
                }
            }
        } else {
            isWaiting = false
            reconnectWithNetworkRequests()
            dismissProgress()
            activity?.alert(result.message)?.show()
        }
    }

    private fun showPopUpDeviceNotRegistered() {
        val errorMessage = getString(R.string.device_not_registered)
        // The cast requires the activity's application to be an FLApplication. deviceId fills
        // the device_not_registered format string.
        val deviceId     = (activity?.application as FLApplication).deviceId
        val message = String.format(errorMessage, deviceId)
        activity?.let {
            buildAlertDialogWithPositiveButton(it, message,
                getString(R.string.retry), object : DialogButtonClickListener {
                    override fun onClick(which: Int) {
                        // Retry restarts from the connectivity check rather than resending only
                        // the login request.
                        proceedToLoginNow()
                    }
            })
        }
    }

    private fun onAdjustParameterResult(result: AdjustParameterResult) {
        // Settings are built from the returned parameters before the dashboard is opened.
        DataProvider.buildSettings(requireActivity(), result.data)
        reconnectWithNetworkRequests()
        activity?.let { loadNext(it) }
    }

    override fun reconnectWithNetworkRequests() {
        userViewModel?.createUserDetailSubject()
        subscribeForNetworkRequests()
    }

    override fun onTimeElapsed() {
    }

    private fun loadNext(activity: Activity) {
        // Nothing happens if the activity has no application object; otherwise the dashboard
        // starts and this activity finishes, so Back does not return to login.
        if (activity.application != null) {
            startActivity(Intent(activity, DashBoardActivity::class.java))
            dismissProgress()
            activity.finish()
        }
    }

}
