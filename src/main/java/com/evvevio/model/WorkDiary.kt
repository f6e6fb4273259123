package com.evvevio.model

import com.evvevio.network.RequestObject
import com.evvevio.network.SwitchModeRequest
import com.evvevio.sync.SyncableEntity

/**
 * Local diary row for one work-mode switch; synced records whether it has been sent, and only
 * longitude, action and synced can change after construction.
 */
data class WorkDiary (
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
        var synced : Boolean
) : SyncableEntity {

    override fun getRequestObject(): RequestObject {
        // The local id is left out; arguments are positional, so their order must match
        // SwitchModeRequest's parameters.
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

    override fun getSyncState(): Boolean = synced

}
