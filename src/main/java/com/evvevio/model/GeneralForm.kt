package com.evvevio.model

import com.evvevio.network.RequestObject
import com.evvevio.network.SaveGeneralFormSubmitRequest
import com.evvevio.sync.SyncableEntity

data class GeneralForm(
    val id: Long,
    val userId: Long?,
    var userName:String?,
    var formId: Long?,
    var vehicleID: Long?,
    var submitDate: String,
    val formJson: String,
    var isPassed: Boolean=false,
    var synced:Boolean
) : SyncableEntity {
    override fun getSyncState(): Boolean {
        return synced
    }

    override fun getRequestObject(): RequestObject {
        // userName is sent as the request key and formJson as its data; id and userId are never
        // sent.
        return SaveGeneralFormSubmitRequest(
            formId = formId ,
            vehicleID = vehicleID ,
            data = formJson,
            submitDate = submitDate ,
            key = userName ,
            passStatus = isPassed
        )
    }

    /**
     * Changes this instance in place, and because synced is a constructor property, it also
     * changes data-class equality.
     */
    override fun updateSyncState(state: Boolean) {
        this.synced = state
    }
}
