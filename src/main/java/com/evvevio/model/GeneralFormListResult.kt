/*
 * Gson model of a form-list reply whose Message, Status and Data keys fill the fields; as a
 * Response, a missing message reads as empty text.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GeneralFormListResult(
    @SerializedName("Message")
    val message: String?,

    @SerializedName("Status")
    val status: Int,

    @SerializedName("Data")
    val data: ArrayList<FormData>

    ): Response {
    override fun getResponseStatus(): Int {
        return status
    }

    override fun getResponseMessage(): String {
        return message ?: ""
    }
}
