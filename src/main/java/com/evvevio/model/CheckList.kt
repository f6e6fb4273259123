/*
 * Room entity for a submitted checklist that holds the form as a JSON string and whether it
 * passed; as a SyncableEntity it exposes its synced flag, builds a SaveCheckListRequest from its
 * fields and lets sync code update the flag.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveCheckListRequest
import com.evvevio.sync.SyncableEntity

@Entity(tableName = "checklist")
data class CheckList(
    @PrimaryKey(autoGenerate = true)
    val id:Long,
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    var userName: String?,
    var formId: Long?,
    var vehicleID: Long?,
    var submitDate: String,
    val formJson: String,
    var isPassed:Boolean=false,
    @ColumnInfo(name = "flushed")
    var synced: Boolean
):SyncableEntity{

    override val syncState: Boolean
        get() = synced

    // the seventh request argument keeps its default value
    override val requestObject: RequestObject
        get() = SaveCheckListRequest(formId,vehicleID, formJson,submitDate,userId,userName,status = isPassed)

    /**
     * This changes only the in-memory field; writing it back to the table happens elsewhere.
     */
    override fun updateSyncState(state: Boolean) {
        synced = state
    }
}
