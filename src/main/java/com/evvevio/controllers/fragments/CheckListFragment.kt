/*
 * Shows the pre-start checklist for the current vehicle, lets the driver answer prompts that open
 * or close dependent sections, and submits the checklist after validation. On view creation it
 * asks the QuestionViewModel for the checklist. Results arrive on the view model's
 * checkListSubject and are routed by response type: a CheckListResult replaces the stored form and
 * rebuilds the list, a PostDataResult records the submission and navigates up, and an
 * AdjustParameterResult rebuilds settings and resubscribes. On a connection error it resubscribes
 * and, for the checklist request, falls back to the first form stored locally for the user.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvevio.OnListFragmentInteractionListener
import com.evvevio.R
import com.evvevio.adapter.CheckListAdapter
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.buildAlertDialog
import com.evvevio.extensions.getColorFromId
import com.evvevio.extensions.serverDateString
import com.evvevio.listener.DialogButtonClickListener
import com.evvevio.listener.MenuItemClickListener
import com.evvevio.model.AdjustParameterResult
import com.evvevio.model.CheckListItem
import com.evvevio.model.CheckListResult
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.Driver
import com.evvevio.model.Form
import com.evvevio.model.PostDataResult
import com.evvevio.model.Response
import com.evvevio.model.responseStatus
import com.evvevio.model.responseMessage
import com.evvevio.utils.AppPreference
import com.evvevio.utils.DataProvider
import com.evvevio.utils.Log
import com.evvevio.viewmodel.QuestionViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Date

import kotlinx.android.synthetic.main.fragment_checklist.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert

class CheckListFragment : BaseFragment(), OnListFragmentInteractionListener, MenuItemClickListener {

    companion object {
        private const val TAG = "CheckListFragment"
        /**
         * Request codes tag the view model calls and decide what onPostExecute does;
         * REQUEST_CODE_CHECKLIST is also passed on the failure paths.
         */
        const val REQUEST_CODE_CHECKLIST = 101
        const val REQUEST_CODE_SUBMIT = 102
    }

    var checkListViewModel: QuestionViewModel? = null
    private var menu: Menu? = null
    /**
     * Set from a fresh server result or from the local database; submission dereferences it with
     * !!, so onMenuItemClicked checks it for null first.
     */
    var form: Form? = null
    /**
     * Holds the status flag of the latest successful CheckListResult.
     */
    var isPassed: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is not called and the declaration action never
        // appears.
        setHasOptionsMenu(true)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checklist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        checkListViewModel = createViewModel<QuestionViewModel>(QuestionViewModel::class.java)
        loadCheckList()
        // INVISIBLE keeps the panel's space in the layout; the panel becomes visible only after a
        // successful checklist result.
        propertiesLayout.visibility = View.INVISIBLE
    }

    private fun setupToolbar() {
        toolbar.setBackgroundResource(R.color.colorPrimary)
        toolbar.setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
        toolbar.title = getString(R.string.title_pre_start_checklist)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    /**
     * Does nothing for a null form; otherwise it builds a fresh adapter each time, with this
     * fragment as the prompt listener, and uses an empty list if the view model is missing.
     */
    fun reloadAdapter(form: Form?) {
        form?.let {
            val itemList = checkListViewModel?.convertModelToListItems(form) ?: ArrayList()
            val recyclerView: RecyclerView = checkList
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context)
                adapter = CheckListAdapter(
                    requireActivity(),
                    itemList,
                    this@CheckListFragment,
                    checkListViewModel
                )
            }
        }
    }

    /**
     * Only the labels and the form name are filled here; the form name is skipped when form is
     * null.
     */
    fun loadCheckListProperties() {
        propertiesLayout.visibility = View.VISIBLE
        formIdLayout.findViewById<TextView>(R.id.labelTextView).text = getString(R.string.label_formname)
        lastResult.findViewById<TextView>(R.id.labelTextView).text = getString(R.string.label_last_result)
        form?.let {
            formIdLayout.findViewById<TextView>(R.id.valueTextView).text = it.name.toString()
        }
    }

    private fun loadCheckList() {
        // The response is not returned here; it is handled by the subscriber set up in
        // subscribeForNetworkRequests.
        checkListViewModel?.getCheckList(REQUEST_CODE_CHECKLIST, Driver.vehicleId)
    }

    override fun onPromptAnswered(
        state: Boolean,
        view: View,
        position: Int,
        list: Any?
    ) {
        // The item is marked answered even when the state is unchanged, before the early return
        // below.
        val item = view.tag as CheckListItem
        item.promptAnswered = 1
        val sectionId = item.dependentSectionId
        // A section with no entry counts as false, so a first false answer returns early without
        // touching visibility.
        val oldState = CheckListTransaction.sectionPrompt[sectionId.toString()] ?: false
        if (oldState == state) {
            return
        }
        CheckListTransaction.sectionPrompt[sectionId.toString()] = state
        // The adapter passes its whole item list, so visibility can be updated across the
        // dependent section.
        val checkListItems = list as List<CheckListItem>
        checkListViewModel?.updateCheckListVisibility(checkListItems, sectionId, state)
        val adapter = checkList.adapter
        // A full refresh is used because a section toggle can show or hide any number of rows.
        adapter?.notifyDataSetChanged()
        if (state) {
            // Scrolls two rows past the prompt to bring the revealed items into view, for example
            // from position 5 to 7; closing a section does not scroll.
            checkList.smoothScrollToPosition(position + 2)
        }

    }

    override fun subscribeForNetworkRequests() {
        val disposable =
            checkListViewModel?.checkListSubject?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ result ->
                    val response = result as Response
                    Log.i("####", "Saved  $response")
                    // A status of 0 or less is treated as a failure: its message is shown, and OK
                    // calls the base onPostExecute directly, which skips this class's parameter
                    // request.
                    if (response.responseStatus > 0) {
                        if (response is CheckListResult) {
                            // The previous form is deleted before saveForm stores the new
                            // response, and the returned form then drives the list and the
                            // properties panel.
                            checkListViewModel?.deleteForm()
                            isPassed = response.data.status
                            form = checkListViewModel?.saveForm(
                                Driver.userId,
                                response
                            )
                            reloadAdapter(form)
                            loadCheckListProperties()
                            onPostExecute(REQUEST_CODE_CHECKLIST)
                        } else if (response is PostDataResult) {
                            Log.i("####", "Saved  ${response.data}")
                            AppPreference.save("PREF_KEY_CHECK_LIST_STATUS", true)
                            onPostExecute(REQUEST_CODE_SUBMIT)
                        } else if (response is AdjustParameterResult) {
                            // This path does not call onPostExecute, so it does not trigger
                            // another parameter request.
                            onAdjustParameterResult(response)
                        }
                    } else {
                        activity?.alert(response.responseMessage) {
                            positiveButton(getString(R.string.ok)) {
                                super.onPostExecute(REQUEST_CODE_CHECKLIST)
                            }
                        }?.show()
                    }
                }, { e ->
                    Log.i("####", "Error " + e.message)
                    // A stream error still ends the checklist request, so the usual post-request
                    // steps and the parameter request still run.
                    onPostExecute(REQUEST_CODE_CHECKLIST)
                })
        disposable?.let {
            // The subscription is kept in disposables so it is tracked with the fragment's other
            // subscriptions.
            disposables.add(it)
        }
    }

    /**
     * Every request code ends with requestForParameters; only a submit also stores the submission
     * time and leaves the screen.
     */
    override fun onPostExecute(reqCode: Int) {
        super.onPostExecute(reqCode)
        if (reqCode == REQUEST_CODE_SUBMIT) {
            AppPreference.save(
                "KEY_PRESTART_CHECKLIST_LAST_SUBMITTED",
                Date().serverDateString()
            )
            // Pauses 300 ms on the calling thread, which is the main thread when called from the
            // subscriber, before navigating up.
            Thread.sleep(300)
            findNavController().navigateUp()
        }
        checkListViewModel?.requestForParameters()
    }

    override fun onTimeElapsed() {
        Log.d(TAG, "onTimeElapsed: ")
    }


    override fun reconnectWithNetworkRequests() {
        // A new subject must exist before subscribing, because subscribeForNetworkRequests reads
        // checkListSubject at the moment it is called.
        checkListViewModel?.createCheckListSubject()
        subscribeForNetworkRequests()
    }

    override fun onConnectionError(reqCode: Int) {
        super.onConnectionError(reqCode)
        // Resubscribes for every request code; the local fallback below applies only to the
        // checklist request.
        reconnectWithNetworkRequests()
        if (reqCode == REQUEST_CODE_CHECKLIST) {
            //Retrieve from Local DB
            activity?.let {
                // The database query runs on Dispatchers.Default, and the result is applied back
                // in the launching context; an empty list leaves the current form unchanged.
                CoroutineScope(coroutineContext).launch {
                    try {
                        val formList = async(Dispatchers.Default) {
                            FLDatabase.getDatabase(it.applicationContext).formDao()
                                .getAlphabetizedForm(Driver.userId)
                        }.await()
                        if (formList.isNotEmpty()) {
                            form = formList[0]
                            reloadAdapter(form)
                        }
                    } catch (e: Exception) {
                        // No locally stored form to show
                    }
                }
            }
        }


    }

    override fun onMenuItemClicked(itemId: Int) {
        // Trimming means a name made only of spaces is rejected with both a dialog and a field
        // error.
        val userName = userNameEditText.text.trim().toString()
        if (userName.isEmpty()) {
            activity?.apply {
                buildAlertDialog(getString(R.string.message_add_username))
            }
            userNameEditText.error = getString(R.string.message_add_username)
            return
        }
        if (form != null) {
            activity?.let { currentActivity ->
                checkListViewModel?.let {
                    // Fail levels are checked in order: 0, 1, then 2
                    var checkStatus = -1
                    // Comment validation runs first; each fail level runs only if everything
                    // before it passed, and checkStatus records the level that failed. For
                    // example, if level 0 passes and level 1 fails, checkStatus becomes 1 and
                    // level 2 is skipped.
                    var error = it.validateFormComments()
                    if (error == null) {
                        error = it.validateForm(0)
                        checkStatus = if (error != null) {
                            0
                        } else {
                            -1
                        }
                        if (error == null) {
                            error = it.validateForm(1)
                            if (error != null) {
                                checkStatus = if (checkStatus == -1) {
                                    1
                                } else
                                    checkStatus
                            }
                            if (error == null) {
                                error = it.validateForm(2)
                                checkStatus = if (error != null && checkStatus == -1) {
                                    2
                                } else
                                    checkStatus
                            }
                        }
                    }
                    // With no error, every level passed, so checkStatus is still -1 and the
                    // generic submit message is used.
                    if (error == null) {
                        showConfirmationAndSubmitCheckList(checkStatus, userName)
                        return
                    }
                    when {
                        // View type 3 reports an optional section that needs a choice, and its
                        // content is placed in the message.
                        error.viewType == 3 -> {
                            if (checkList.adapter != null) {
                                val msg = String.format(
                                    getString(R.string.message_select_optional_section),
                                    error.content
                                )
                                currentActivity.buildAlertDialog(msg)
                            }
                        }
                        // An error item with no comment is highlighted through showError, and the
                        // user is asked to add a comment instead of submitting.
                        error.comment.isNullOrEmpty() -> {
                            checkList.adapter?.let { adapter ->
                                (adapter as CheckListAdapter).getItemPosition(error)
                                adapter.showError = true
                                adapter.notifyDataSetChanged()
                                currentActivity.buildAlertDialog(getString(R.string.message_add_comment))
                            }
                        }
                        else -> {
                            // A failing item that already has a comment still allows submission:
                            // level 0 shows the major failure prompt, level 1 the minor one, and a
                            // comment-validation error leaves -1.
                            showConfirmationAndSubmitCheckList(checkStatus, userName)
                        }
                    }
                    // The when above is a statement; the lambda returns nothing.
                    Unit
                }
            }
        }
    }


    /**
     * Only level 0 sets isMajorFailure; levels -1 and 2 both fall to the generic submit message.
     */
    private fun showConfirmationAndSubmitCheckList(failType: Int, userName: String) {
        var isMajorFailure = false
        val message = when (failType) {
            0 -> {
                isMajorFailure = true
                getString(R.string.message_major_failure)
            }
            1 -> {
                getString(R.string.message_minor_failure)
            }
            else -> getString(R.string.checklist_submit_alert)
        }
        activity?.apply {
            buildAlertDialog(
                message,
                object : DialogButtonClickListener {
                    override fun onClick(which: Int) {
                        // Submission is sent only from the dialog listener, so nothing is sent
                        // until the dialog is answered.
                        checkListViewModel?.submitCheckList(
                            REQUEST_CODE_SUBMIT,
                            formId = form!!.id,
                            vehicleId = Driver.vehicleId,
                            isMajorFailure = isMajorFailure,
                            userName = userName
                        )
                    }
                }
            )
        }
    }


    fun onAdjustParameterResult(result: AdjustParameterResult) {
        // Settings are rebuilt from the result before the subject is recreated and resubscribed.
        DataProvider.buildSettings(requireActivity(), result.data)
        reconnectWithNetworkRequests()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_declaration, menu)
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the declaration action is handled here; it runs the same validation and submit path as
     * onMenuItemClicked.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_declaration_done -> {
            onMenuItemClicked(item.itemId)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

}
