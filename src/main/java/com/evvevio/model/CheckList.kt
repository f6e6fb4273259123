package com.evvevio.model

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveCheckListRequest
import com.evvevio.sync.SyncableEntity

data class CheckList(
    val id:Long,
    val userId: Long?,
    var userName: String?,
    var formId: Long?,
    var vehicleID: Long?,
    var submitDate: String,
    val formJson: String,
    var isPassed:Boolean=false,
    var synced: Boolean
):SyncableEntity{

    /**
     * The request is built fresh on each read, so later edits to the mutable fields reach the next
     * upload.
     */
    override val syncState: Boolean
        get() = synced

    // the seventh request argument keeps its default value
    override val requestObject: RequestObject
        get() = SaveCheckListRequest(formId,vehicleID, formJson,submitDate,userId,userName,isPassed = isPassed)

    /**
     * Stores the upload outcome; syncState reads this same flag.
     */
    override fun updateSyncState(state: Boolean) {
        synced = state
    }
}
