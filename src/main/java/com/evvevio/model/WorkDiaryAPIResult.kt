/*
 * Gson-mapped response body whose Message and Status fields back the Response interface, with a
 * WorkHistoryResult payload under Data.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class WorkDiaryAPIResult (
        @SerializedName("Message")
        val message : String,

        @SerializedName("Status")
        val status : Int,

        @SerializedName("Data")
        val data : WorkHistoryResult) : Response {
    override fun getResponseStatus() : Int {
        return this.status
    }

    override fun getResponseMessage() : String {
        return message
    }

}
