/*
 * Holds one declaration submission, with signature and location strings, as a Gson data class
 * keyed by the @SerializedName names. Its SyncRequest overrides return SyncManager's declaration
 * tag, never report empty and mark it as a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

data class SaveDeclarationRequest(
        @SerializedName("OrganisationID")
        val organisationID : Long?,
        @SerializedName("DriverID")
        val driverID: Long?,
        @SerializedName("UserName")
        var userName : String?,
        @SerializedName("VehicleID")
        val vehicleID: Long,
        @SerializedName("Signature")
        var signature: String?,
        @SerializedName("Location")
        var location : String?,
        @SerializedName("SubmitTime")
        var submitTime : String?) : RequestObject,SyncRequest
{

    override fun getTag(): Int
    {
        return SyncManager.TAG_SYNC_DECLARATION
    }

    override fun isEmpty(): Boolean {
        return false
    }

    // Does nothing, so a declaration request never merges with others.
    override fun addRequestObject(request: RequestObject) {

    }

    override fun isSingleObjectRequest(): Boolean
    {
        return true
    }

}
