/*
 * Carries one submitted form record as Gson reads it from capitalised JSON keys, and implements
 * Serializable so Java serialization can write it whole.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FormData(
        @SerializedName("FormDetails")
        val formDetails: String,
        @SerializedName("FormName")
        val formName: String?,
        @SerializedName("Name")
        val name: String?,
        @SerializedName("FormID")
        val formID: Long?,
        @SerializedName("GeneralFormID")
        val generalFormID: Long?,
        @SerializedName("VehicleID")
        val vehicleID: Long?,
        @SerializedName("DriverID")
        val DriverID: Long?,
        @SerializedName("OrganisationID")
        val OrganisationID: Long?,
        @SerializedName("OdometerReading")
        val odometerReading: Long?,
        @SerializedName("SubmissionDate")
        val submissionDate: String,
        @SerializedName("Status")
        val status: Boolean
): Serializable
