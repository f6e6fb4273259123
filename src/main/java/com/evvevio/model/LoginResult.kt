/*
 * Gson-mapped login response whose Response methods return the status and message fields; the user
 * data field is nullable.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class LoginResult(
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Int,
    @SerializedName("Data") val data: UserResult? = null
) : Response {
    override fun getResponseStatus(): Int = status

    override fun getResponseMessage(): String = message
}
