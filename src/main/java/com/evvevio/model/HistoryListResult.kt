/*
 * Gson model of a history reply whose Message, Status and Data keys fill the fields; the Response
 * methods return them unchanged.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class HistoryListResult(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Data")
    val data: HistoryLogResult

): Response {
    override fun getResponseStatus(): Int {
        return status
    }

    override fun getResponseMessage(): String {
        return message
    }
}
