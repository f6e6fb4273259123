/*
 * Carries one incident report as a Gson body: who reported it, the vehicle, place and time, the
 * incident type, the details and optional coordinates. The JSON keys come from the SerializedName
 * annotations. It is also its own sync request. It reports the incident tag from SyncManager, is
 * never empty and declares itself a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

data class SaveIncidentRequest(
        @SerializedName("OrganisationID") val organisationID: Long?,
        @SerializedName("DriverID") val driverID: Long?,
        @SerializedName("UserName") val userName: String?,
        @SerializedName("VehicleID") val vehicleID: Long?,
        @SerializedName("VehicleName") var vehicleName: String?,
        @SerializedName("Location") var location: String?,
        @SerializedName("Time") var time: String?,
        @SerializedName("ReportIncidentTypeID") var reportIncidentTypeID:Int,
        @SerializedName("ReportIncidentType") var reportIncidentType: String,
        @SerializedName("Details") var details: String,
        @SerializedName("Latitude") var latitude: Double? = null,
        @SerializedName("Longitude") var longitude: Double? = null
):RequestObject, SyncRequest{

    /**
     * Left empty, so any object passed in is dropped.
     */
    override fun addRequestObject(request: RequestObject) {

    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_RECORD_INCIDENT
    }

    override fun isEmpty(): Boolean = false

    override fun isSingleObjectRequest(): Boolean = true

}
