/*
 * Shows a general form as a checklist, checks the answers and submits them. onViewCreated creates
 * the view model, then getFormData turns the navigation arguments into the Form held in form and
 * fills the list and header. Results of network calls come back through the view model's
 * checkListSubject, which subscribeForNetworkRequests observes on the main thread. The toolbar's
 * done item runs onMenuItemClicked, which validates the form and then opens a confirmation dialog
 * whose button calls submitCheckList. A PostDataResult then leads to
 * onPostExecute(REQUEST_CODE_SUBMIT), which asks for parameters and leaves the screen.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvevio.OnListFragmentInteractionListener
import com.evvevio.R
import com.evvevio.adapter.GeneralCheckListAdapter
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.buildAlertDialog
import com.evvevio.extensions.buildAlertDialogWithPositiveButton
import com.evvevio.extensions.getColorFromId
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
import com.evvevio.utils.DataProvider
import com.evvevio.utils.Log
import com.evvevio.viewmodel.GeneralFormQuestionViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert

class GeneralFormDetailsFragment : BaseFragment(), OnListFragmentInteractionListener, MenuItemClickListener {

    private var menu : Menu? = null

    /**
     * The form being shown and submitted. getFormData sets it, and onConnectionError can replace
     * it with the first stored form for the user.
     */
    internal var form: Form? = null
    /**
     * Set before the success dialog opens and cleared only by that dialog's button, so a second
     * PostDataResult that arrives meanwhile is ignored.
     */
    internal var isAlertShowing = false
    private var mGeneralFormQuestionViewModel: GeneralFormQuestionViewModel? = null
    private var isPassed: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call the fragment gets no onCreateOptionsMenu, so the done item that starts
        // validation would never appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_general_form_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Must come before getFormData, because every view model call below is null-safe and would
        // quietly do nothing without it.
        mGeneralFormQuestionViewModel = createViewModel(GeneralFormQuestionViewModel::class.java)
        // Hidden until getFormData loads the form, whose loadCheckListProperties shows it.
        requireView().findViewById<LinearLayout>(R.id.propertiesLayout)?.visibility = View.INVISIBLE
        getFormData()
    }

    private fun getFormData() {
        val args = GeneralFormDetailsFragmentArgs.fromBundle(requireArguments())
        // The form returned by saveForm is what is shown. If it is null, reloadAdapter skips the
        // list and the name field stays empty.
        val response = mGeneralFormQuestionViewModel?.saveForm(Driver.userId, args.formData)

        form = response
        reloadAdapter(form)
        loadCheckListProperties()
        // This override has no branch for REQUEST_CODE_CHECKLIST, so only the base class handles
        // it here.
        onPostExecute(REQUEST_CODE_CHECKLIST)
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setBackgroundResource(R.color.colorPrimary)
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setTitleTextColor(getColorFromId(resources, R.color.textColorToolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar)?.title = getString(R.string.title_general_forms)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
    }

    /**
     * Each call builds the rows from the form and installs a fresh layout manager and adapter, so
     * earlier row state is dropped. The fragment is passed in as the listener for
     * onPromptAnswered. A null form leaves the current list untouched.
     */
    internal fun reloadAdapter(form: Form?) {
        if (form != null) {
            val checkListItems = mGeneralFormQuestionViewModel?.convertModelToListItems(form)
                            ?: ArrayList()
            val recyclerView = requireView().findViewById<View>(R.id.checkList) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = GeneralCheckListAdapter(requireActivity(), checkListItems, this, mGeneralFormQuestionViewModel)
        }
    }

    private fun loadCheckListProperties() {
        requireView().findViewById<LinearLayout>(R.id.propertiesLayout)?.visibility = View.VISIBLE
        // Both header rows reuse the ids labelTextView and valueTextView, so each lookup first
        // finds its parent row and then the child.
        requireView().findViewById<View>(R.id.formIdLayout)?.findViewById<TextView>(R.id.labelTextView)?.setText(R.string.label_formname)
        requireView().findViewById<View>(R.id.lastResult)?.findViewById<TextView>(R.id.labelTextView)?.setText(R.string.label_last_result)

        form?.let {
            requireView().findViewById<View>(R.id.formIdLayout).findViewById<TextView>(R.id.valueTextView)?.text = it.name.toString()
        }
    }

    private fun loadCheckList() {
        mGeneralFormQuestionViewModel?.getCheckList(REQUEST_CODE_CHECKLIST, Driver.vehicleId)
    }

    /**
     * Marks the item as answered, then toggles its dependent section only when the answer differs
     * from the state stored in CheckListTransaction.sectionPrompt. A missing entry counts as
     * false. For example, with no entry for section 5, a false answer returns early with no
     * change, while a true answer stores true, shows the section and refreshes the list.
     */
    override fun onPromptAnswered(state: Boolean, view: View, position: Int, list: Any?) {
        (view.tag as CheckListItem).promptAnswered = 1
        val dependentSectionId = (view.tag as CheckListItem).dependentSectionId
        val stateOfSectionByIdInMap = CheckListTransaction.sectionPrompt[dependentSectionId.toString()] ?: false

        if (stateOfSectionByIdInMap == state) {
            return
        } else {
            CheckListTransaction.sectionPrompt[dependentSectionId.toString()] = state
        }
        mGeneralFormQuestionViewModel?.updateCheckListVisibility(list as List<CheckListItem>, dependentSectionId, state)
        requireView().findViewById<RecyclerView>(R.id.checkList)?.adapter?.notifyDataSetChanged()
        if (state) {
            // Only when a section was turned on does the list scroll, to two rows past the
            // answered prompt.
            requireView().findViewById<RecyclerView>(R.id.checkList).smoothScrollToPosition(position + 2)
        }
    }

    /**
     * A responseStatus of zero or less counts as a failure. Its OK button calls the base
     * onPostExecute directly, bypassing the override below. CheckListResult needs no action here.
     * A stream error is logged and handled like the end of the checklist request. The subscription
     * is added to disposables.
     */
    override fun subscribeForNetworkRequests() {
        mGeneralFormQuestionViewModel?.checkListSubject
            ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        Consumer {
                            val response = it as Response
                            Log.i("####", "Saved  $it")
                            if (response.responseStatus <= 0) {
                                activity?.alert(response.responseMessage) {
                                    positiveButton(getString(R.string.ok)) {
                                        super.onPostExecute(REQUEST_CODE_CHECKLIST)
                                    }
                                }?.show()
                            } else {
                                when (it) {
                                    is CheckListResult -> {
                                    }
                                    is PostDataResult -> {
                                        if (!isAlertShowing) {
                                            isAlertShowing = true
                                            activity?.let {
                                                buildAlertDialogWithPositiveButton(it, getString(R.string.general_form_submit_success_message), getString(R.string.ok), DialogButtonClickListener {
                                                    isAlertShowing  = false
                                                })
                                            }
                                            // The screen subscribes twice (the reconnect after
                                            // loading, then onResume), so it leaves once, here.
                                            onPostExecute(REQUEST_CODE_SUBMIT)
                                        }
                                    }
                                    is AdjustParameterResult -> {
                                        onAdjustParameterResult(it)
                                    }
                                }
                            }
                        },
                        Consumer {
                            Log.i("####", "Error ${it.message}")
                            onPostExecute(REQUEST_CODE_CHECKLIST)
                        })?.let {
                    disposables.add(it)
                }
    }

    /**
     * Only REQUEST_CODE_SUBMIT does extra work: it asks for fresh parameters, then navigates back.
     */
    override fun onPostExecute(reqCode: Int) {
        super.onPostExecute(reqCode)
        when (reqCode) {
            REQUEST_CODE_SUBMIT -> {
                mGeneralFormQuestionViewModel?.requestForParameters()
                findNavController().navigateUp()
            }
        }
    }

    override fun onTimeElapsed() {
        findNavController().navigate(GeneralFormDetailsFragmentDirections.actionGeneralFromDetailsFragmentToDashboardFragment())
    }

    /**
     * The new subject must exist before subscribing, because subscribeForNetworkRequests reads
     * checkListSubject. In the reverse order the subscription would attach to the old subject.
     */
    override fun reconnectWithNetworkRequests() {
        mGeneralFormQuestionViewModel?.createCheckListSubject()
        subscribeForNetworkRequests()
    }

    /**
     * After the base handling, the fragment re-subscribes. For a failed checklist request, it
     * reads the user's stored forms on Dispatchers.Default, shows the first one and leaves the
     * form unchanged when the list is empty.
     */
    override fun onConnectionError(reqCode: Int) {
        super.onConnectionError(reqCode)
        reconnectWithNetworkRequests()
        when (reqCode) {
            REQUEST_CODE_CHECKLIST -> {
                activity?.let {
                    CoroutineScope(coroutineContext).launch {
                        try {
                            val forms = async(Dispatchers.Default) { FLDatabase.getDatabase(it.applicationContext).formDao().getAlphabetizedForm(Driver.userId) }.await()
                            if (forms.isNotEmpty()) {
                                form = forms[0]
                                reloadAdapter(form)
                            }
                        } catch (e: Exception) {
                            // The form stays as it is when the stored forms cannot be read
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a non-blank user name. Checks then run in order: comments, then validateForm(0),
     * (1) and (2), stopping at the first item that fails. position records the level that failed,
     * 0 to 2, or -1 if none failed, or if only the comment check failed.
     */
    override fun onMenuItemClicked(menuItem: Int) {
        val userName = requireView().findViewById<EditText>(R.id.userNameEditText).text.trim().toString()
        if (userName.isEmpty()) {
            activity?.let {
                buildAlertDialog(it, getString(R.string.message_add_username))
            }
            requireView().findViewById<EditText>(R.id.userNameEditText).error = getString(R.string.message_add_username)
            return
        }
        form?.let {
            activity?.let {activity ->
                mGeneralFormQuestionViewModel?.let {checListViewModel ->
                    var position = -1
                    var error : CheckListItem? = checListViewModel.validateFormComments()
                    if (error == null) {
                        error = checListViewModel.validateForm(0)
                        val pos = if (error != null) 0 else -1
                        position = pos
                        if (error == null) {
                            error = checListViewModel.validateForm(1)
                            position = if (error != null && position == -1) 1 else position
                            if (error == null) {
                                error = checListViewModel.validateForm(2)
                                position = if (error != null && position == -1) 2 else position


                            }
                        }
                    }

                    // A failing item of viewType 3 only raises the optional-section message. Any
                    // other failing item blocks submission until it has a comment; once it has
                    // one, the form is submitted with that item's level. For example, a level-0
                    // item with a comment goes on to the major-failure confirmation.
                    if (error == null) {
                        showConfirmationAndSubmitCheckList(position, userName)
                    } else if (error.viewType == 3) {
                        val recyclerView = requireView().findViewById<View>(R.id.checkList) as RecyclerView
                        if (recyclerView.adapter != null) {
                            val message =
                                String.format(getString(R.string.message_select_optional_section), error.content)
                            buildAlertDialog(activity, message)
                        }
                    } else {
                        if (error.comment == null || error.comment!!.isEmpty()) {
                            val recyclerView = requireView().findViewById<View>(R.id.checkList) as RecyclerView
                            if (recyclerView.adapter != null) {
                                val adapter = recyclerView.adapter as GeneralCheckListAdapter
                                adapter.getItemPosition(error)
                                // Turns on error display in the adapter and redraws every row, so
                                // the rows missing a comment are marked.
                                adapter.showError = true
                                recyclerView.adapter!!.notifyDataSetChanged()
                                val message = getString(R.string.message_add_comment)
                                buildAlertDialog(activity, message)
                            }
                        } else {
                            showConfirmationAndSubmitCheckList(position, userName)
                        }
                    }
                }

            }

        }
    }

    /**
     * Level 0 shows the major-failure text and sets isMajorFailure. Level 1 shows the
     * minor-failure text with the flag still false. Level 2 and -1 both get the plain submit
     * prompt. Nothing is sent until the dialog button is pressed. form is non-null at that point,
     * because the caller only runs inside form?.let.
     */
    private fun showConfirmationAndSubmitCheckList(position: Int, userName: String) {

        var isMajorFailure = false

        val message: String
        when (position) {
            0 -> {
                message = getString(R.string.message_major_failure)
                isMajorFailure = true
            }
            1 -> message = getString(R.string.message_minor_failure)
            else -> message = getString(R.string.checklist_submit_alert)
        }
        activity?.let {
            buildAlertDialog(it, message, DialogButtonClickListener {
                mGeneralFormQuestionViewModel?.submitCheckList(REQUEST_CODE_SUBMIT, form!!.id, Driver.vehicleId, isMajorFailure, userName)
            })
        }
    }

    /**
     * Applies the returned settings, then recreates the subject and subscription so that later
     * results reach this screen.
     */
    internal fun onAdjustParameterResult(response: AdjustParameterResult) {
        DataProvider.buildSettings(requireActivity(), response.data)
        reconnectWithNetworkRequests()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_declaration, menu)
        // Keeps a reference to the inflated menu.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the declaration-done item is handled here; every other item goes to the base class.
        if (item.itemId == R.id.action_declaration_done) {
            onMenuItemClicked(item.itemId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * These codes tell the checklist load apart from the submit in onPostExecute and
     * onConnectionError.
     */
    companion object {
        const val REQUEST_CODE_CHECKLIST = 101
        const val REQUEST_CODE_SUBMIT = 102
    }

}
