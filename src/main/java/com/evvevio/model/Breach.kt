/*
 * Stores a recorded breach in Room's breach table and joins it to syncing through SyncableEntity:
 * syncState reads the synced flag, requestObject builds the network request, and updateSyncState
 * writes the flag back.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RecordBreachRequest
import com.evvevio.network.RequestObject
import com.evvevio.sync.SyncableEntity

@Entity(tableName = "breach")
data class Breach(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
     val deviceId:String,
     val vehicleID:Long,
     val driverID:Long,
     val breachTypeID:Int,
     val createdOn:String,
     val description:String,
     val hourRule:String,
     @ColumnInfo(name = "flushed")
     var synced:Boolean
):SyncableEntity{

    override val syncState: Boolean
        get() = synced


    /**
     * id and synced are left out of the request, and the other seven fields are passed in
     * declaration order.
     */
    override val requestObject: RequestObject
        get() = RecordBreachRequest(deviceId,vehicleID,driverID,breachTypeID,createdOn,description,hourRule)

    override fun updateSyncState(state: Boolean) {
        synced = state
    }
}
