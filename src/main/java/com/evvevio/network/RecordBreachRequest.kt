/*
 * Describes one breach record as a Gson data class whose JSON keys come from the @SerializedName
 * annotations, not the Kotlin property names. As a SyncRequest it reports SyncManager's breach
 * tag, never counts as empty and always stands for exactly one object.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

data class RecordBreachRequest(@SerializedName("DeviceID")
                               val deviceId: String,
                               @SerializedName("VehicleID")
                               val vehicleID : Long,
                               @SerializedName("DriverID")
                               val driverID : Long,
                               @SerializedName("BreachTypeID")
                               val breachTypeID : Int,
                               @SerializedName("CreatedOn")
                               val createdOn : String,
                               @SerializedName("Description")
                               val description   : String,
                               @SerializedName("HourRule")
                               val hourRule   : String
                               ) : RequestObject,SyncRequest {

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_BREACH
    }

    override fun isEmpty(): Boolean {
        return false
    }

    /**
     * Left empty because the request holds a single record, as isSingleObjectRequest reports, so
     * any object passed in is ignored.
     */
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isSingleObjectRequest(): Boolean
    {
        return true
    }
}
