/*
 * Gson reads one rule record by the capitalised keys named in each annotation; FatigueRuleTypes is
 * nullable, so a missing key leaves it null.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class RuleData(
    @SerializedName("FatigueRuleID")
    val fatigueRuleID: Long,
    @SerializedName("Name")
    val name: String,
    @SerializedName("FatigueRule")
    val fatigueRule: String,
    @SerializedName("OrganisationID")
    val organisationID: Long,
    @SerializedName("FatigueRuleTypes")
    val fatigueRuleTypes: String? = null,
    @SerializedName("Active")
    val active: Boolean
)
