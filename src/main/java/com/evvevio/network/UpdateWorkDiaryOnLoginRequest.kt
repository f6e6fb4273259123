/*
 * Plain Gson body, not a SyncRequest. It records the last driver, vehicle and active time, plus
 * the position and an action code.
 */
package com.evvevio.network

import com.google.gson.annotations.SerializedName

data class UpdateWorkDiaryOnLoginRequest(
        @SerializedName("LastDriverId") val lastDriverId: Long,
        @SerializedName("LastVehicleID") val lastVehicleID: Long,
        @SerializedName("LastActiveTime") val lastActiveTime: String,
        @SerializedName("Latitude") val latitude: Double,
        @SerializedName("Longitude") var longitude: Double,
        @SerializedName("Action") var action: Int
)
