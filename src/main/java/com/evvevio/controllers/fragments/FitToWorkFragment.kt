/*
 * Shows a fit-to-work declaration screen. It loads declaration texts through SignatureViewModel,
 * lists them sorted by sequence, and lets the driver sign and submit once a username is typed.
 * Each request carries a request code, and its result arrives on the view model's form subject,
 * which is observed on the main thread. onPostExecute then either navigates up after a submit or
 * re-creates the subject and subscribes again. If loading the declarations hits a connection
 * error, the list is filled from the local database, and a time-out dismisses any open signature
 * dialog and pops the back stack.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvevio.R
import com.evvevio.adapter.DeclarationAdapter
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.getColorFromId
import com.evvevio.model.DeclarationListResult
import com.evvevio.model.DeclarationText
import com.evvevio.model.Driver
import com.evvevio.model.PostDataResult
import com.evvevio.model.Response
import com.evvevio.model.responseStatus
import com.evvevio.model.responseMessage
import com.evvevio.utils.AppPreference
import com.evvevio.utils.Log
import com.evvevio.viewmodel.SignatureViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_fit_to_work.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert

class FitToWorkFragment : BaseFragment() {

    /**
     * Kept as a field so onTimeElapsed can dismiss the dialog if it is still showing.
     */
    var signatureFragment: SignatureFragment? = null

    private var signatureModel: SignatureViewModel? = null

    companion object {
        private const val TAG = "FitToWorkFragment"
        /**
         * Request codes route results: 201 marks a declaration-list fetch and 202 a submission,
         * and onPostExecute and onConnectionError branch on them.
         */
        const val REQUEST_CODE_DECLARATION = 201
        const val REQUEST_CODE_SUBMIT = 202
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fit_to_work, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        signatureModel = createViewModel(SignatureViewModel::class.java)
        // The fetch starts as soon as the view exists, and its result is handled in
        // subscribeForNetworkRequests.
        signatureModel?.fetchDeclarationText(REQUEST_CODE_DECLARATION, Driver.orgId)

        view.findViewById<Button>(R.id.addSignatureButton).setOnClickListener {
            activity?.let {
                it.supportFragmentManager?.let { manager ->
                    val username =
                        view.findViewById<EditText>(R.id.userNameEditText).text.trim().toString()
                    // The username is trimmed first, so input made only of whitespace counts as
                    // empty and the dialog is not opened.
                    if (username.isEmpty()) {
                        Toast.makeText(activity, R.string.message_add_username, Toast.LENGTH_SHORT)
                            .show()
                        return@setOnClickListener
                    }
                    signatureFragment = SignatureFragment()
                    signatureFragment?.signatureListener = (object :
                        SignatureFragment.SignatureListener {
                        override fun onSigned(imageData: ByteArray) {
                            // A submission is made only when Driver.vehicleId is non-null;
                            // otherwise signing sends nothing.
                            Driver.vehicleId?.let { vId ->
                                signatureModel?.submitDeclaration(
                                    REQUEST_CODE_SUBMIT, Driver.orgId, Driver.userId, username,
                                    vId, Driver.shiftId, imageData
                                )
                            }
                        }
                    })
                    signatureFragment?.show(manager, "Signature")
                }
            }
        }
    }

    private fun setupToolbar() {
        view?.apply {
            toolbar.setBackgroundResource(R.color.colorPrimary)
            toolbar.setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
            toolbar.title = getString(R.string.title_declaration)
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
    }

    override fun onConnectionError(reqCode: Int) {
        super.onConnectionError(reqCode)
        // Only the declaration fetch has an offline fallback; a failed submission gets just the
        // base handling.
        if (REQUEST_CODE_DECLARATION == reqCode) {
            activity?.let {
                // Fall back to the declarations cached in the local database
                CoroutineScope(coroutineContext).launch {
                    try {
                        // The database read runs on Dispatchers.Default and is awaited, so
                        // reloadAdapter runs back in the scope's context; an exception from either
                        // step ends the coroutine and the list is left unchanged.
                        val declarationTexts = async(Dispatchers.Default) {
                            FLDatabase.getDatabase(it.applicationContext)
                                .declarationTextDao().getOrderedDeclarations()
                        }.await()
                        try {
                            reloadAdapter(declarationTexts)
                        } catch (ex: Exception) {

                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        }
    }

    /**
     * A new LinearLayoutManager is set on every call. When the list is null, only the layout
     * manager changes and the adapter stays as it was. Items show in ascending sequence, so
     * sequences 3, 1, 2 display as 1, 2, 3.
     */
    internal fun reloadAdapter(declarationTexts: List<DeclarationText>?) {
        Log.i("DC-114","List Size " + declarationTexts?.size)
        view?.declarationList?.apply {
            layoutManager = LinearLayoutManager(context)
            declarationTexts?.sortedBy { it.sequence }?.also { adapter = DeclarationAdapter(it) }
        }
    }

    override fun subscribeForNetworkRequests() {
        signatureModel?.getFormSubject()?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            { res ->
                val response = res as Response
                Log.i("####", "Saved  $res")

                // Defaults to the declaration code, so both failed responses and list results make
                // onPostExecute resubscribe; only a PostDataResult switches to the submit code.
                var reqCode = REQUEST_CODE_DECLARATION
                // A status of zero or below counts as failure, and its message is shown in an
                // alert.
                if (response.responseStatus <= 0) {
                    activity?.alert(response.responseMessage.toString()) {
                        positiveButton(getString(R.string.ok)) { }
                    }?.show()
                } else if (res is DeclarationListResult) {
                    // Old texts for the organisation are deleted, then after a 500 ms pause the
                    // fresh list is saved and the saved list is shown.
                    signatureModel?.deleteDeclarationText(Driver.orgId)
                    try {
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                    }
                    reloadAdapter(signatureModel?.saveToDB(res))
                } else if (res is PostDataResult) {
                    reqCode = REQUEST_CODE_SUBMIT
                    // The key combines user and shift, so user 7 on shift 3 gives
                    // "7_3_PREF_KEY_DECLARATION_STATUS" and the declared flag is kept per shift.
                    AppPreference.save(
                        String.format(
                            "%s_%s_PREF_KEY_DECLARATION_STATUS",
                            Driver.userId.toString(), Driver.shiftId.toString()
                        ), true
                    )
                    Toast.makeText(context, "Fit to work declaration submitted successfully ", Toast.LENGTH_LONG).show()
                }
                onPostExecute(reqCode)
            }, { error ->
                Log.i("####", "Error " + error.message)
                // -1 matches neither request code, so an error also leads to a resubscribe.
                onPostExecute(-1)
            }
        )?.apply { disposables.add(this) }
    }

    override fun reconnectWithNetworkRequests() {
        // A fresh subject is created before it is observed again, so the next request is delivered
        // to a new subscription.
        signatureModel?.createFormSubject()
        subscribeForNetworkRequests()
    }

    override fun onPostExecute(reqCode: Int) {
        super.onPostExecute(reqCode)
        // After a successful submit the screen is left; any other code keeps the screen listening.
        if (REQUEST_CODE_SUBMIT == reqCode) {
            findNavController().navigateUp()
        } else {
            reconnectWithNetworkRequests()
        }
    }

    override fun onTimeElapsed() {
        android.util.Log.d(TAG, "onTimeElapsed: ")
        // The signature dialog is dismissed only if it is visible, before the back stack is
        // popped.
        signatureFragment?.apply {
            if (isVisible) {
                dismiss()
            }
        }
        findNavController().popBackStack()
    }
}
