/*
 * Shows a five-entry home menu and sends the driver to the pre-start checklist when it is due. The
 * menu list lives in DashboardViewModel and is handed to an adapter created once per fragment.
 * That adapter reports taps back through onMenuItemClicked, where the tap position picks the
 * navigation action. On each resume, and whenever onTimeElapsed is called, the checklist check
 * runs. If the stored flag is set and the last submission is old enough or unknown, it opens the
 * checklist, otherwise it calls restartTimer.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.evvevio.R
import com.evvevio.adapter.DashboardMenuAdapter
import com.evvevio.adapter.SpacesItemDecoration
import com.evvevio.databinding.FragmentDashboardBinding
import com.evvevio.extensions.getDifferenceInMinutes
import com.evvevio.extensions.serverDate
import com.evvevio.model.DashboardMenuModel
import com.evvevio.model.Driver
import com.evvevio.utils.AppPreference
import com.evvevio.viewmodel.DashboardViewModel

import java.util.Date

class DashboardFragment : BaseFragment(), DashboardMenuAdapter.MenuItemClickListener {

    private lateinit var binding: FragmentDashboardBinding
    private lateinit var viewModel: DashboardViewModel
    private var mDashboardMenuAdapter: DashboardMenuAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate rather than onCreateView, so each new view binding after a view
        // recreation reuses this same adapter instance.
        mDashboardMenuAdapter = DashboardMenuAdapter(this)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_dashboard, container, false)
        binding.bankDetailsRecyclerview.adapter = mDashboardMenuAdapter
        binding.bankDetailsRecyclerview.addItemDecoration(SpacesItemDecoration(2, 34, true))
        // Must come after the binding is inflated, because populateDashboardView writes to
        // binding.
        setUpViewModel()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun subscribeForNetworkRequests() {
    }

    override fun reconnectWithNetworkRequests() {
    }

    override fun onResume() {
        super.onResume()
        isCheckListNavigationRequired()
    }

    private fun setUpViewModel() {
        viewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
        populateDashboardView()
    }

    private fun isCheckListNavigationRequired() {
        // The flag counts only when the stored string is exactly "true"; ignoreCase is false, so
        // "TRUE" does not match.
        viewModel.isNavigateToPreStartCheckList =
                AppPreference.getString("KEY_COMPLETE_PRESTART_CHECKLIST").equals("true", false)
        if (viewModel.isNavigateToPreStartCheckList) {
            // A true result means the checklist is due and the user is sent to it; when it is not
            // yet due, restartTimer is called instead.
            if (isCheckListValid()) {
                findNavController().navigate(DashboardFragmentDirections.actionDashboardFragmentToCheckListFragment())
            } else {
                restartTimer()
            }

        }
    }

    /**
     * Returns true when the minutes since the last submission reach
     * KEY_PRESTART_CHECKLIST_ELAPSE_TIME, or when serverDate gives null. For example, 120 minutes
     * with a limit of 90 gives true, while 30 minutes gives false.
     */
    private fun isCheckListValid(): Boolean {
        // The !! throws if the stored string is null; onTimeElapsed catches that, onResume does
        // not.
        val lastSubmittedDate =
                serverDate(AppPreference.getString("KEY_PRESTART_CHECKLIST_LAST_SUBMITTED")!!)
        val currentDate = Date()

        val timeElapseDifferenceInMinutes: Long? =
                if (lastSubmittedDate != null) getDifferenceInMinutes(lastSubmittedDate, currentDate) else null
        val checkListElapsedTime = AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME")
        return timeElapseDifferenceInMinutes?.let { it >= checkListElapsedTime } ?: true
    }

    override fun onTimeElapsed() {
        Log.d(TAG, "onTimeElapsed: ")
        // Any exception from the check, such as the one from the !! above, is swallowed so this
        // callback does not fail.
        try {
            isCheckListNavigationRequired()
        } catch (e: Exception) {

        }
    }

    private fun populateDashboardView() {
        // Filled only when empty, since the list lives in the view model and outlives the view;
        // refilling on every recreation would add each item twice.
        if (viewModel.dashboardMenuList.isEmpty()) {
            viewModel.dashboardMenuList.add(
                    DashboardMenuModel(
                            requireContext().getString(R.string.title_pre_start_checklist),
                            R.drawable.ic_menu_checklist
                    ))

            viewModel.dashboardMenuList.add(
                    DashboardMenuModel(
                            requireContext().getString(R.string.title_declaration),
                            R.drawable.ic_menu_declaration
                    ))

            viewModel.dashboardMenuList.add(
                    DashboardMenuModel(
                            requireContext().getString(R.string.title_incident),
                            R.drawable.ic_menu_incident
                    ))

            viewModel.dashboardMenuList.add(
                    DashboardMenuModel(
                            requireContext().getString(R.string.title_general_forms),
                            R.drawable.ic_menu_checklist
                    ))



            viewModel.dashboardMenuList.add(
                    DashboardMenuModel(
                            requireContext().getString(R.string.title_settings),
                            R.drawable.ic_menu_settings
                    ))
        }
        // A new adapter, after the screen is recreated, is handed the kept list too
        mDashboardMenuAdapter?.submitList(viewModel.dashboardMenuList)
        // Set on every call, so the vehicle name is refreshed whenever the view is created.
        binding.vehicleTextView.text =
                getString(R.string.vehicle_name) + " " + Driver.vehicleName

    }

    override fun onMenuItemClicked(position: Int) {
        // Positions follow the order in which populateDashboardView adds items, so reordering that
        // list means reordering these branches. Position 1, the declaration item, opens the
        // fit-to-work screen.
        when (position) {
            0 -> {
                findNavController().navigate(DashboardFragmentDirections.actionDashboardFragmentToCheckListFragment())

            }
            1 -> {
                findNavController().navigate(DashboardFragmentDirections.actionDashboardFragmentToFitToWorkFragment())
            }

            2 -> {
                findNavController().navigate(DashboardFragmentDirections.actionDashboardFragmentToIncidentFragment())
            }
            3 -> {
                findNavController().navigate(DashboardFragmentDirections.actionDashboardFragmentToGeneralFormsFragment())
            }

            4 ->
                findNavController().navigate(DashboardFragmentDirections.actionDashboardFragmentToSettingsFragment())
        }
    }

    companion object {
        private const val TAG = "DashboardFragment"
    }

}
