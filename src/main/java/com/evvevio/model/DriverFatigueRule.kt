/*
 * Gson-mapped checklist state, where either field stays null when its JSON key is absent.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class DriverFatigueRule(

    @SerializedName("ChecklistStatus")
    val checklistStatus: Boolean? = null,
    @SerializedName("ChecklistSubmitTime")
    val checklistSubmitTime: String? = null
)
