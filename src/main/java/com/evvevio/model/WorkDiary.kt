/*
 * A Room row recording one work-mode switch for a driver, vehicle and shift. Through its
 * SyncableEntity members, the sync code can turn the row into a SwitchModeRequest and flag it as
 * uploaded via the isSynced column.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RequestObject
import com.evvevio.network.SwitchModeRequest
import com.evvevio.sync.SyncableEntity

@Entity(tableName = "workdiary_table")
data class WorkDiary (
        @PrimaryKey(autoGenerate = true)
        val id : Long,
        val workDiaryID : Long,
        val driverID : Long,
        val vehicleID : Long,
        val shiftID : Long,
        val startTime : String,
        val currentWorkMode : Int,
        val nextWorkMode : Int,
        val latitude : Double,
        var longitude : Double,
        var action : Int,
        @ColumnInfo(name = "isSynced")
        var synced : Boolean
) : SyncableEntity {

    override val requestObject: RequestObject get() {
        return SwitchModeRequest(
                workDiaryID,
                driverID,
                vehicleID,
                shiftID,
                startTime,
                currentWorkMode,
                nextWorkMode,
                latitude,
                longitude,
                action
        )
    }

    override fun updateSyncState(state: Boolean) {
        this.synced = state
    }

    override val syncState: Boolean get() = synced

}
