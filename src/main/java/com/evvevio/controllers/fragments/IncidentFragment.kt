/*
 * Runs a screen for reporting an incident. It fills a type spinner from locally bundled types,
 * then adds types fetched from the server. It checks the user name, location and type, and after a
 * confirmation dialog it submits a save request. Network replies arrive through the view model's
 * subject on the main thread: type results are stored and merged, and post results show a message
 * and go back. After each reply or error, onPostExecute recreates the subject and subscribes
 * again. Spinner positions map onto defaultTypes shifted by one for the placeholder, so
 * defaultTypes must stay in the same order as the adapter list.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.evvevio.R
import com.evvevio.adapter.CustomAdapter
import com.evvevio.extensions.DATE_FORMAT_4
import com.evvevio.extensions.buildAlertDialog
import com.evvevio.extensions.getColorFromId
import com.evvevio.extensions.hideKeyboard
import com.evvevio.extensions.localDateToUTCDateString
import com.evvevio.listener.DialogButtonClickListener
import com.evvevio.listener.MenuItemClickListener
import com.evvevio.listener.OnDateFieldActionListener
import com.evvevio.model.Driver
import com.evvevio.model.IncidentType
import com.evvevio.model.IncidentTypeResult
import com.evvevio.model.PostDataResult
import com.evvevio.model.Response
import com.evvevio.model.responseStatus
import com.evvevio.model.responseMessage
import com.evvevio.network.SaveIncidentRequest
import com.evvevio.tracker.UserLocation
import com.evvevio.utils.DataProvider
import com.evvevio.utils.Log
import com.evvevio.viewmodel.IncidentViewModel
import com.evvevio.widget.DateField
import com.evvevio.widget.TimeField

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_incident.*

import org.jetbrains.anko.alert

class IncidentFragment : BaseFragment(), MenuItemClickListener, OnDateFieldActionListener {
    companion object {
        private const val TAG = "IncidentFragment"

        /**
         * Request codes are passed to the view model so replies, errors and onPostExecute can tell
         * the type fetch from the submit.
         */
        const val REQUEST_CODE_INCIDENT_TYPE = 201
        const val REQUEST_CODE_SUBMIT = 202
    }

    /**
     * Backs the spinner: element i is shown at spinner position i + 1. Entries are only ever
     * appended, by loadIncidentTypes and merge.
     */
    var defaultTypes = arrayListOf<IncidentType>()
    /**
     * Stays null until the user picks a non-placeholder entry, and validateForm refuses to build a
     * request while it is null.
     */
    var incidentType: IncidentType? = null
    /**
     * Holds the list returned by saveIncidentTypes for the last server result.
     */
    var incidentTypes: List<IncidentType>? = null

    private var menu: Menu? = null
    private var incidentViewModel: IncidentViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call, onCreateOptionsMenu would not be invoked and the done action would
        // not appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_incident, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // This must run before loadIncidentTypes, which requests server types through the view
        // model; a null model makes that request silently skipped.
        incidentViewModel = createViewModel(IncidentViewModel::class.java)

        // Puts the your_location string in the field; validateForm recognises that exact text and
        // sends coordinates instead.
        userLocation.setOnClickListener { locationText.setText(R.string.your_location) }

        // The keyboard's Done key goes through the same validation and confirmation path as the
        // toolbar action; returning false leaves the event unconsumed.
        descriptionLabel.findViewById<EditText>(R.id.editText).setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    onMenuItemClicked(R.id.action_declaration_done)
                }
            }
            false
        }

        loadIncidentTypes()

        dateField.onDateFieldClickListener = this
        timeField.onDateFieldClickListener = this
    }


    private fun setupToolbar() {
        toolbar.setBackgroundResource(R.color.colorPrimary)
        toolbar.setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
        toolbar.title = getString(R.string.title_incident)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    /**
     * The id is ignored. A null from validateForm means a toast already explained the problem, so
     * no dialog opens.
     */
    override fun onMenuItemClicked(id: Int) {
        validateForm()?.let { request ->
            activity?.buildAlertDialog(getString(R.string.checklist_submit_alert), object : DialogButtonClickListener {
                override fun onClick(which: Int) {
                    incidentViewModel?.submitIncident(REQUEST_CODE_SUBMIT, request)
                }
            })
        }
    }

    /**
     * Bundled types are shown at once, then a server fetch is started whose reply is handled in
     * subscribeForNetworkRequests.
     */
    private fun loadIncidentTypes() {
        val incidentTypeResult = DataProvider.getIncidentTypes(activity!!)
        incidentTypeResult.data.forEach {
            val newType = IncidentType(it.typeId, it.typeName)
            defaultTypes.add(newType)
        }
        populateTypes(defaultTypes)
        incidentViewModel?.getIncidentTypes(REQUEST_CODE_INCIDENT_TYPE, Driver.userId)
    }

    /**
     * Rebuilds the adapter and listener on each call, with a placeholder at index 0. Example:
     * defaultTypes [A, B] gives [select, A, B], and position 2 selects defaultTypes[1], which is
     * B.
     */
    private fun populateTypes(types: List<IncidentType>) {
        val list = ArrayList<String>()
        list.add(getString(R.string.spinner_select))
        types.forEach { it ->
            list.add(it.name)
        }

        val spinnerAdapter = CustomAdapter(activity!!, R.layout.spinner_item, R.id.title, list)

        typeSpinner.adapter = spinnerAdapter
        typeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapter: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Position 0 is the "select" placeholder entry
                if (position != 0) {
                    incidentType = defaultTypes[position - 1]
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    /**
     * Reads types from the view model's allTypes live data and adds only those whose ids are not
     * in defaultTypes.
     */
    private fun listenToIncidentTypes() {
        incidentViewModel?.allTypes?.observe(this, Observer { list ->
            // Only types the spinner does not hold yet are added
            if (list != null)
                merge(getNewTypes(defaultTypes, list))
        })
    }

    /**
     * Subscribes again so later requests still get replies; a failed type fetch falls back to the
     * types the view model already holds.
     */
    override fun onConnectionError(reqCode: Int) {
        super.onConnectionError(reqCode)
        reconnectWithNetworkRequests()
        if (reqCode == REQUEST_CODE_INCIDENT_TYPE)
            listenToIncidentTypes()
    }

    override fun subscribeForNetworkRequests() {
        // Observed on the main thread because every branch touches dialogs, views or navigation.
        incidentViewModel?.asyncSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer<Any> {
            it as Response

            Log.i("####", "Saved  ${it}")
            var message: String = it.responseMessage
            // A status of zero or less is treated as failure, and the server's message is shown as
            // is.
            if (it.responseStatus <= 0) {
                activity?.alert(message) {
                    positiveButton(getString(R.string.ok)) {}
                }?.show()
            } else {
                if (it is IncidentTypeResult) {
                    onResultLoaded(it)
                } else {
                    if (it is PostDataResult) {
                        // An empty success message is replaced with the app's default text.
                        if (message.isEmpty()) message = getString(R.string.message_incident_success)
                        activity?.alert(message) {
                            positiveButton(getString(R.string.ok)) {
                                findNavController().popBackStack()
                            }
                        }?.show()
                    }
                }
            }
            // Both this consumer and the error consumer end here, which recreates the subject and
            // subscribes again.
            onPostExecute(REQUEST_CODE_INCIDENT_TYPE)
        }, Consumer {
            Log.i("####", "Error ${it?.message}")
            activity?.alert(getString(R.string.error_something_went_wrong))?.show()
            onPostExecute(REQUEST_CODE_INCIDENT_TYPE)
        })?.let { disposables.add(it) }
    }

    override fun reconnectWithNetworkRequests() {
        // The subject is recreated first, so the subscription made next reads asyncSubject as it
        // stands after that call.
        incidentViewModel?.createSubject()
        subscribeForNetworkRequests()
    }

    internal fun onResultLoaded(result: IncidentTypeResult) {
        // Stored types are cleared before the new result is saved, so the saved list reflects only
        // this response.
        incidentViewModel?.deleteIncidentTypes()
        incidentTypes = incidentViewModel?.saveIncidentTypes(result)
        incidentTypes?.let { newList ->
            val filteredList = getNewTypes(defaultTypes, newList)
            merge(filteredList)
        }
    }

    /**
     * Appending at the end keeps every existing spinner position pointing at the same type.
     */
    private fun merge(filteredList: List<IncidentType>) {
        filteredList.forEach {
            defaultTypes.add(it)
        }
        populateTypes(defaultTypes)
    }


    fun validateForm(): SaveIncidentRequest? {
        // The combined string must match "MM-dd-yyyy'T'hh:mm a": the date part comes from
        // dateField and the time text looks like "02:30 PM". It is converted to UTC before any
        // check runs.
        var dateAndTime = dateField.getDateInServerFormat() + "T" + timeField.text
        dateAndTime = dateAndTime.localDateToUTCDateString("MM-dd-yyyy'T'hh:mm a")

        val location = locationText.text.toString()

        val userName = userNameEditText.text.trim().toString()

        // Checks run in this order: user name, location, then type. The first failure shows a
        // toast and returns null.
        if (userName.isEmpty()) {
            activity?.let {
                Toast.makeText(it, R.string.message_add_username, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        if (location.isEmpty()) {
            activity?.let {
                Toast.makeText(it, R.string.error_location_empty, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // The description is optional and may be empty.
        val description = descriptionLabel.findViewById<EditText>(R.id.editText).text.toString()

        if (incidentType == null) {
            activity?.let {
                Toast.makeText(it, R.string.error_incident_type_empty, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        val request = SaveIncidentRequest(
                Driver.orgId,
                Driver.userId,
                userName,
                Driver.vehicleId,
                Driver.vehicleName,
                location,
                dateAndTime,
                incidentType!!.id.toInt(),
                incidentType!!.name,
                description)

        // The current position is sent as coordinates instead of a location text
        if (location == getString(R.string.your_location)) {
            // For the current position, the text is blanked and UserLocation's latitude and
            // longitude are sent instead.
            request.location = ""
            request.latitude = UserLocation.latitude
            request.longitude = UserLocation.longitude
        }
        return request
    }

    // Returns the types of newList whose id is not present in defaultList
    fun getNewTypes(defaultList: List<IncidentType>, newList: List<IncidentType>): List<IncidentType> {
        // The lambda parameter incidentTypes is one element of newList, not the field. Matching is
        // by id only: default ids [1, 2] and new ids [2, 3] give just the type with id 3.
        val sample = newList.filter { incidentTypes ->
            defaultList.none { incidentTypes.id == it.id }
        }
        return sample
    }

    override fun onDateFieldClicked(view: View?) {
        // Hides the keyboard for both text inputs so it does not cover the date or time picker.
        locationText.hideKeyboard()
        descriptionLabel.findViewById<EditText>(R.id.editText).hideKeyboard()
    }

    override fun onDateTimeSelected(view: View, cal: Calendar) {
        // Only a date change resets the time field, which is seeded from the new date plus the
        // current time text in DATE_FORMAT_4.
        if (view == dateField) {
            var dateAndTime = dateField.getDateInServerFormat() + "T" + timeField.text
            timeField.resetCalendar(dateAndTime, DATE_FORMAT_4)
        }
    }

    /**
     * Only shows a toast and changes no field.
     */
    override fun onMaxTimeSelected(view: View, cal: Calendar) {
        activity?.let {
            val message = R.string.max_time_selected
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPostExecute(reqCode: Int) {
        super.onPostExecute(reqCode)
        // After a submit, the fragment goes back. Every call, whatever the code, then renews the
        // subscription.
        if (reqCode == REQUEST_CODE_SUBMIT) {
            findNavController().popBackStack()
        }
        reconnectWithNetworkRequests()
    }

    override fun onTimeElapsed() {
        android.util.Log.d(TAG, "onTimeElapsed: ")
        // When the timer elapses, the form is abandoned and the screen goes back.
        findNavController().popBackStack()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_declaration, menu)
        // Keeps the menu so the fragment can refer to it later.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_declaration_done -> {
                // Routes to the same path as the keyboard's Done key and returns true to consume
                // the selection.
                onMenuItemClicked(item.itemId)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
