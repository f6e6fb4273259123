/*
 * Describes one work-mode change from currentWorkMode to nextWorkMode at startTime. It also holds
 * the diary, driver, vehicle and shift IDs and the position, all serialized by Gson. It can sync
 * alone under the mode-switch tag, or be appended to a SwitchModeParentRequest list.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

data class SwitchModeRequest(
        @SerializedName("WorkDiaryID") val workDiaryID: Long,
        @SerializedName("DriverID") val driverID: Long,
        @SerializedName("VehicleID") val vehicleID: Long,
        @SerializedName("ShiftID") val shiftID: Long,
        @SerializedName("StartTime") val startTime: String,
        @SerializedName("CurrentWorkMode") val currentWorkMode: Int,
        @SerializedName("NextWorkMode") val nextWorkMode: Int,
        @SerializedName("Latitude") val latitude: Double,
        @SerializedName("Longitude") var longitude: Double,
        @SerializedName("Action")  var action: Int
):RequestObject, SyncRequest{

    /**
     * Does nothing, since a single entry holds no others.
     */
    override fun addRequestObject(request: RequestObject) {

    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_MODE_SWITCH
    }

    override fun isEmpty(): Boolean = false

    override fun isSingleObjectRequest(): Boolean = true
}
