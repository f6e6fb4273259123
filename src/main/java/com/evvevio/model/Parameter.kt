/*
 * Gson-mapped record for one parameter entry tied to an organisation, carrying its value as a
 * string along with a control key, a note and a required flag.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class Parameter(
    @SerializedName("AdjustParameterID")
    val adjustParameterID : Long,
    @SerializedName("Parameter")
    val parameter : String,
    @SerializedName("ControlKey")
    val controlKey : String,
    @SerializedName("Note")
    val note : String,
    @SerializedName("Value")
    val value : String,
    @SerializedName("IsRequried")
    val isRequired : Boolean,
    @SerializedName("OrganisationID")
    val organisationID : Long
)
