/*
 * Holds a user's login response parsed by Gson, where each property maps to the JSON key in its
 * SerializedName annotation. It covers names, organisation, time zone, day and hour totals,
 * vehicle, driver, shift and work diary IDs, fatigue rules, checklist and declaration flags, and
 * the last logout details.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

/**
 * When built from Kotlin code, unset IDs and totals start at zero and text fields at null. The
 * checklist flag starts true, the declaration flag false and lastLogoutModeID 2.
 */
data class UserResult(
    @SerializedName("FirstName")
    val firstName: String? = null,
    @SerializedName("LastName")
    val lastName: String? = null,
    @SerializedName("OrganisationID")
    val orgId: Long? = 0L,
    @SerializedName("TimeZone")
    val timeZone: String? = null,
    @SerializedName("TotalDay")
    val totalDay: Double? = 0.0,
    @SerializedName("TotalHour")
    val totalHour: Double? = 0.0,
    @SerializedName("FatigueRuleType")
    val fatigueRuleType: String? = null,
    @SerializedName("VehicleName")
    val vehicleName: String? = null,
    @SerializedName("VehicleID")
    val vehicleID: Long? = 0L,
    @SerializedName("DriverID")
    val driverID: Long? = 0L,
    @SerializedName("ShiftID")
    val shiftId: Long? = 0L,
    @SerializedName("WorkDiaryID")
    val workDiaryID: Long? = 0L,
    @SerializedName("IsRequirdChecklist")
    val checkListRequired: Boolean = true,
    @SerializedName("DriverFatigueRule")
    val fatigueRule: DriverFatigueRule? = null,
    @SerializedName("Declaration")
    val declarationSubmitted: Boolean = false,
    @SerializedName("LoginID")
    val loginID: Long? = 0L,
    @SerializedName("LastLogoutTime")
    val lastLogoutTime: String? = null,
    @SerializedName("LastLogoutMode")
    val lastLogoutMode: String? = null,
    @SerializedName("LastLogoutModeID")
    val lastLogoutModeID: Int = 2
)
