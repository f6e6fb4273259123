/*
 * Room row for a signed declaration that plugs into syncing: syncState reads the flushed column,
 * requestObject builds the upload request, and updateSyncState sets that flag.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveDeclarationRequest
import com.evvevio.sync.SyncableEntity

/**
 * Passing an id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "declaration")
data class Declaration
    (
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val userId: Long?,
    var userName:String?,
    val orgId: Long?,
    val vehicleID:Long,
    @ColumnInfo(name = "shift_id")
    val shiftId: Long?,
    val signature: String,
    val location: String = "",
    @ColumnInfo(name = "created_at")
    var submitDate: String,
    @ColumnInfo(name = "flushed")
    var synced:Boolean
):SyncableEntity
{
    override val syncState: Boolean
        get() = synced

    override val requestObject: RequestObject
        get() = SaveDeclarationRequest(orgId,userId, userName, vehicleID, signature, location,  submitDate)

    // Changes only this instance; the row must be written back to persist it.
    override fun updateSyncState(state: Boolean) {
        synced=state
    }
}
