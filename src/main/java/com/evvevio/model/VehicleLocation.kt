/*
 * Stores one GPS fix with its user, vehicle and shift IDs as a Room row, and exposes it to sync
 * code through SyncableEntity.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RequestObject
import com.evvevio.network.VehicleLocationRequest
import com.evvevio.sync.SyncableEntity

@Entity(tableName = "vehicle_location_table")
data class VehicleLocation(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val userLoggedIn: Boolean,
    val userId: Long,
    val vehicleId: Long,
    val shiftId: Long,
    val time: String,
    @ColumnInfo(name = "isSynced")
    var synced: Boolean
) : SyncableEntity {
    override val syncState: Boolean
        get() = synced

    /**
     * Builds a new request on each read, leaving out id and userLoggedIn.
     */
    override val requestObject: RequestObject
        get() = VehicleLocationRequest(userId, vehicleId, shiftId, latitude, longitude, time)

    override fun updateSyncState(state: Boolean) {
        // Changes only this object; the isSynced column changes once the row is written again.
        synced = state
    }
}
