/*
 * Offers one navigation action, from this screen to the dashboard, which carries no arguments.
 */
package com.evvevio.controllers.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.evvevio.R

class GeneralFormDetailsFragmentDirections private constructor() {
  companion object {
    fun actionGeneralFromDetailsFragmentToDashboardFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_generalFromDetailsFragment_to_dashboardFragment)
  }
}
