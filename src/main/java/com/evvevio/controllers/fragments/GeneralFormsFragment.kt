/*
 * Shows the signed-in driver's list of general forms and opens a form's details when one is
 * tapped. Creating the view asks the view model to fetch the list with REQUEST_CODE_GENERAL_FORMS.
 * subscribeForNetworkRequests then waits on viewModel.userSubject and, when a
 * GeneralFormListResult arrives, replaces the stored forms and fills the adapter. If that request
 * hits a connection error, the fragment falls back to the cached list read from FLDatabase and
 * decoded with Gson. Taps are resolved through viewModel.formDataList, so both load paths set it
 * together with the adapter list to keep row positions and data aligned.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.evvevio.R
import com.evvevio.adapter.GeneralFormsMenuAdapter
import com.evvevio.database.FLDatabase
import com.evvevio.databinding.FragmentGeneralBinding
import com.evvevio.extensions.getColorFromId
import com.evvevio.model.Driver
import com.evvevio.model.FormData
import com.evvevio.model.GeneralFormListResult
import com.evvevio.viewmodel.GeneralFormsViewModel
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert

class GeneralFormsFragment : BaseFragment(), GeneralFormsMenuAdapter.GeneralFormClickListener {
    override fun onTimeElapsed() {
        Log.d(TAG, "onTimeElapsed: ")
    }

    lateinit var viewModel: GeneralFormsViewModel
    private var isWaiting = false
    private lateinit var binding: FragmentGeneralBinding
    var mGeneralFormsMenuAdapter: GeneralFormsMenuAdapter? = null
    private var forms: ArrayList<FormData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is made once per fragment instance rather than per view, so the same list
        // object is attached again whenever the view is recreated.
        mGeneralFormsMenuAdapter = GeneralFormsMenuAdapter(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_general, container, false)
        setHasOptionsMenu(true)
        binding.generalFormsRecyclerview.adapter = mGeneralFormsMenuAdapter
        // Each view creation builds the view model and immediately issues a fresh list request.
        setUpViewModel()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setBackgroundResource(R.color.colorPrimary)
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(
            getColorFromId(
                resources,
                R.color.textColorToolbar
            )
        )
        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.title_general_forms)
        (activity as AppCompatActivity)
            .setSupportActionBar(requireView().findViewById(R.id.toolbar))
    }

    private fun setUpViewModel() {
        viewModel = createViewModel(GeneralFormsViewModel::class.java)
        populateDashboardView()
    }

    private fun populateDashboardView() {
        viewModel.getGeneralFormsList(REQUEST_CODE_GENERAL_FORMS)
    }

    //Fetch response observer
    override fun subscribeForNetworkRequests() {

        // observeOn moves handling to the main thread, because it updates the adapter and shows
        // alerts; if userSubject is null, nothing is subscribed.
        viewModel.userSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ result ->
            if (activity != null && result is GeneralFormListResult) {
                onGeneralFormListFetched(result)
            }

        }, { e ->
            // error
            activity?.also {
                isWaiting = false
                it.alert(getString(R.string.error_something_went_wrong)).show()
                dismissProgress()
                // An Rx subscription ends after its error, so it is set up again here; without
                // this, no later result would be handled.
                reconnectWithNetworkRequests()
            }
        })?.let {
            // Kept in disposables so the subscription is released along with the fragment's
            // others.
            disposables.add(it)
        }
    }

    //on success call, pass result to adapter
    private fun onGeneralFormListFetched(result: GeneralFormListResult) {
        // The old stored form is deleted before the new response is saved, and the value saveForm
        // returns becomes both the adapter list and formDataList.
        viewModel.deleteForm()//First delete existing form from database
        forms= viewModel.saveForm(Driver.userId,result)
        mGeneralFormsMenuAdapter?.submitList(forms)
        viewModel.formDataList = forms
    }


    override fun reconnectWithNetworkRequests() {
        viewModel.createCheckListSubject()
        subscribeForNetworkRequests()
    }

    /*
    * Menu click listener
    * */
    override fun onMenuItemClicked(position: Int) {
        // getOrNull ignores a position beyond the current list instead of throwing, so the !!
        // below only runs for an index that has just been shown to exist.
        viewModel.formDataList?.getOrNull(position)?.let {
            findNavController().navigate(
                GeneralFormsFragmentDirections.actionGeneralFormsFragmentToGeneralFromDetailsFragment(
                    viewModel.formDataList?.get(position)!!
                )
            )
        }
    }

    /*
   * Handle Error
   * */
    override fun onConnectionError(reqCode: Int) {
        super.onConnectionError(reqCode)
        // Subscribes again for any request code, so later responses are still observed after the
        // error.
        reconnectWithNetworkRequests()
        if (reqCode == REQUEST_CODE_GENERAL_FORMS) {
            activity?.also {
                CoroutineScope(coroutineContext).launch {
                    try {
                        // Load the cached forms from the database
                        val deferredResults = async(Dispatchers.Default) {
                            FLDatabase.getDatabase(
                                it.applicationContext
                            ).generalFormListDao().getAlphabetizedForm(Driver.userId)
                        }
                        val result = deferredResults.await()
                        // A null result means no row is cached for Driver.userId, and the list is
                        // left as it is.
                        result?.let { formData ->
                            val result: GeneralFormListResult =
                                Gson().fromJson(formData.data, GeneralFormListResult::class.java)
                            mGeneralFormsMenuAdapter?.submitList(result.data)
                            viewModel.formDataList = result.data
                        }

                    } catch (e: Exception) {
                        // Ignored: nothing cached to show
                    }

                }
            }
        }
    }

    companion object {
        /**
         * Sent with the fetch and checked in onConnectionError to recognise this screen's request.
         */
        const val REQUEST_CODE_GENERAL_FORMS = 301
        private const val TAG = "GeneralFormsFragment"
    }
}
