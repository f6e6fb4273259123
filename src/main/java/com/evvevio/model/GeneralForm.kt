/*
 * Room entity for one general-form submission that a SyncableEntity consumer can read and mark:
 * syncState exposes the flushed column, requestObject maps the row into a
 * SaveGeneralFormSubmitRequest with isPassed sent as status, and updateSyncState writes the
 * outcome back into synced.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveGeneralFormSubmitRequest
import com.evvevio.sync.SyncableEntity

@Entity(tableName = "generalform")
data class GeneralForm(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    var userName:String?,
    var formId: Long?,
    var vehicleID: Long?,
    var submitDate: String,
    val formJson: String,
    var isPassed: Boolean=false,
    @ColumnInfo(name = "flushed")
    var synced:Boolean
) : SyncableEntity {
    override val syncState: Boolean get() {
        return synced
    }

    override val requestObject: RequestObject get() {
        // userName is sent as UserName and formJson as FormDetails; id and userId are never
        // sent.
        return SaveGeneralFormSubmitRequest(
            GeneralFormID = formId ,
            vehicleID = vehicleID ,
            formDetails = formJson,
            submissionDate = submitDate ,
            userName = userName ,
            status = isPassed
        )
    }

    /**
     * Only the in-memory field changes here, so the flushed column keeps its old value until the
     * entity is written back through a DAO.
     */
    override fun updateSyncState(state: Boolean) {
        this.synced = state
    }
}
