/*
 * Wraps one general form submission for Gson serialisation, with JSON keys taken from
 * @SerializedName. It returns SyncManager's general form tag, is never empty and is always a
 * single object, so addRequestObject has nothing to add.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

/**
 * Unlike the checklist request, this one has no driver ID. odometerReading and status default to 0
 * and false, and the var properties can be reassigned after construction.
 */
data class SaveGeneralFormSubmitRequest(@SerializedName("GeneralFormID")
                                val GeneralFormID: Long?,
                                @SerializedName("VehicleID")
                                val vehicleID: Long?,
                                @SerializedName("FormDetails")
                                val formDetails: String,
                                @SerializedName("SubmissionDate")
                                var submissionDate: String,
                                @SerializedName("UserName")
                                var userName : String?,
                                @SerializedName("odometerReading")
                                var odometerReading: Long = 0,
                                @SerializedName("Status")
                                var status: Boolean = false) : RequestObject,SyncRequest
{

    override fun getTag(): Int
    {
        return SyncManager.TAG_SYNC_GENERAL_FORM
    }

    override fun isEmpty(): Boolean {
        return false
    }

    override fun addRequestObject(request: RequestObject) {
    }

    override fun isSingleObjectRequest(): Boolean
    {
        return true
    }

}
