/*
 * Logout POST body; every field is a nullable var that can be set after construction, and null
 * fields are omitted from the JSON.
 */
package com.evvevio.network

import com.google.gson.annotations.SerializedName

data class LogoutRequest(
    @SerializedName("DriverId")var DriverId: Long?,
    @SerializedName("LoginID") var LoginID: Long?,
    @SerializedName("Latitude") var Latitude: Double?,
    @SerializedName("Longitude") var Longitude: Double?,
    @SerializedName("LogoutTime") var LogoutTime: String?
)
