/*
 * Gson-mapped pair of an incident type's ID and name from JSON.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class IncidentTypeData(
    @SerializedName("ReportIncidentTypeID") val typeId: Long,
    @SerializedName("ReportIncidentType") val typeName: String
)
