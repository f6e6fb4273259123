/*
 * Room entity for a reported incident that also serves as a SyncableEntity: its sync flag is
 * stored in the column named flushed, and each read of requestObject builds a SaveIncidentRequest
 * from the current field values.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveIncidentRequest
import com.evvevio.sync.SyncableEntity

@Entity(tableName = "incident")
data class Incident(
    @PrimaryKey(autoGenerate = true)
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
    @ColumnInfo(name = "flushed")
    var synced: Boolean
) : SyncableEntity {
    override val syncState: Boolean get() = synced

    /**
     * Built anew on every access, so later changes to the var fields show up in it; id and synced
     * are not passed to the request.
     */
    override val requestObject: RequestObject get() = SaveIncidentRequest(
        organisationID, driverID,
        userName, vehicleID,
        vehicleName, location,
        time, reportIncidentTypeID,
        reportIncidentType, details,
        latitude, longitude
    )

    override fun updateSyncState(state: Boolean) {
        this.synced = state
    }
}
