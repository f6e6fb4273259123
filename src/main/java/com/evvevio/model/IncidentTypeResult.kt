/*
 * Gson-mapped response with a message, a status and a list of incident types, exposing status and
 * message through the Response interface.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class IncidentTypeResult(
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Int,
    @SerializedName("Data") val data: ArrayList<IncidentTypeData>
) : Response {
    override fun getResponseStatus(): Int = status

    override fun getResponseMessage(): String = message
}
