package com.evvevio.model

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveIncidentRequest
import com.evvevio.sync.SyncableEntity

data class Incident(
    val id: Long?,
    val organisationID: Long?,
    val driverID: Long?,
    var userName: String?,
    val vehicleID: Long?,
    var vehicleName: String?,
    var location: String?,
    var time: String?,
    var reportIncidentTypeID: Int,
    var reportIncidentType: String,
    var details: String,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var synced: Boolean
) : SyncableEntity {
    override fun getSyncState(): Boolean = synced

    /**
     * Sends every field except id and synced, so the local id and sync flag never reach the
     * request.
     */
    override fun getRequestObject(): RequestObject = SaveIncidentRequest(
        organisationID, driverID,
        userName, vehicleID,
        vehicleName, location,
        time, reportIncidentTypeID,
        reportIncidentType, details,
        latitude, longitude
    )

    /**
     * Changes this instance in place; copies made earlier keep their old flag.
     */
    override fun updateSyncState(state: Boolean) {
        this.synced = state
    }
}
