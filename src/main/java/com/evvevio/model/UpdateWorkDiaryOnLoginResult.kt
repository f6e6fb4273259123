/*
 * Gson fills this class from a JSON reply with Message, Status and Data fields, and the Response
 * interface reads the status and message back through its two overrides.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class UpdateWorkDiaryOnLoginResult(
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Int,
    @SerializedName("Data") val data: Boolean
) : Response {
    override fun getResponseStatus(): Int = status

    override fun getResponseMessage(): String = message
}
