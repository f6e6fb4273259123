package com.evvevio.model

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveDeclarationRequest
import com.evvevio.sync.SyncableEntity

data class Declaration
    (
    val id: Long,
    val userId: Long?,
    var userName:String?,
    val orgId: Long?,
    val vehicleID:Long,
    val shiftId: Long?,
    val signature: String,
    val location: String = "",
    var submitDate: String,
    var synced:Boolean
):SyncableEntity
{
    override val syncState: Boolean
        get() = synced

    // The request leaves out id, shiftId and synced; location is sent as an empty string when none
    // was given.
    override val requestObject: RequestObject
        get() = SaveDeclarationRequest(orgId,userId, userName, vehicleID, signature, location,  submitDate)

    // Only the synced flag is changed here.
    override fun updateSyncState(state: Boolean) {
        synced=state
    }
}
