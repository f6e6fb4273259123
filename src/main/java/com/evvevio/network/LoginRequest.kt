/*
 * Login POST body; location is the only nullable field, and when it is null it is left out of the
 * JSON.
 */
package com.evvevio.network

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("UserName")val userName: String,
    @SerializedName("Password")val password: String,
    @SerializedName("DUID") val deviceId: String,
    @SerializedName("LoginLocation") var location: String?
)
