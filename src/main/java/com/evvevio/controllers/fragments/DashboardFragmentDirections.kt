/*
 * Builds the navigation actions that lead from the dashboard to its five destination screens, one
 * factory per action. Each returns an ActionOnlyNavDirections that carries just the action id and
 * no arguments. The private constructor leaves the companion functions as the only way to use the
 * class.
 */
package com.evvevio.controllers.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.evvevio.R

class DashboardFragmentDirections private constructor() {
    companion object {
        fun actionDashboardFragmentToSettingsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_dashboardFragment_to_settingsFragment)

        fun actionDashboardFragmentToCheckListFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_dashboardFragment_to_checkListFragment)

        fun actionDashboardFragmentToFitToWorkFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_dashboardFragment_to_fitToWorkFragment)

        fun actionDashboardFragmentToIncidentFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_dashboardFragment_to_incidentFragment)

        fun actionDashboardFragmentToGeneralFormsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_dashboardFragment_to_generalFormsFragment)

    }
}
