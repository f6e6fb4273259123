/*
 * Keeps a navigation flag and the dashboard menu list in a ViewModel, so both outlive
 * configuration changes.
 */
package com.evvevio.viewmodel

import androidx.lifecycle.ViewModel

import com.evvevio.model.DashboardMenuModel

import java.util.ArrayList

class DashboardViewModel : ViewModel() {
    var isNavigateToPreStartCheckList: Boolean = false
    var dashboardMenuList: ArrayList<DashboardMenuModel> = ArrayList()
}
