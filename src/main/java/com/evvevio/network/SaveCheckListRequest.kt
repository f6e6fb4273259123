/*
 * Carries one checklist submission for a vehicle, serialised by Gson under the keys named in
 * @SerializedName. Its SyncRequest overrides return SyncManager's checklist tag and report the
 * request as never empty and as a single object.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

/**
 * odometerReading defaults to 0 and status to false when left out. The var properties can be
 * reassigned after construction, and because every property sits in the primary constructor, all
 * of them take part in equals and hashCode.
 */
data class SaveCheckListRequest(@SerializedName("FormID")
                                val formID: Long?,
                                @SerializedName("VehicleID")
                                val vehicleID: Long?,
                                @SerializedName("FormDetails")
                                val formDetails: String,
                                @SerializedName("SubmissionDate")
                                var submissionDate: String,
                                @SerializedName("DriverID")
                                var driverID: Long?,
                                @SerializedName("UserName")
                                var userName : String?,
                                @SerializedName("odometerReading")
                                var odometerReading: Long = 0,
                                @SerializedName("Status")
                                var status: Boolean = false) : RequestObject,SyncRequest
{

    override fun getTag(): Int
    {
        return SyncManager.TAG_SYNC_CHECK_LIST
    }

    override fun isEmpty(): Boolean {
        return false
    }

    // Does nothing, so this request never absorbs other request objects.
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isSingleObjectRequest(): Boolean
    {
        return true
    }

}
