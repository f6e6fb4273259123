/*
 * Gson-mapped reply carrying Message, Status and Data, exposed through the Response interface.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data  class CheckListResult(
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Data")
    val data:FormData
):Response

{
    override fun getResponseStatus(): Int = status
    // Null messages come back as an empty string.
    override fun getResponseMessage(): String = message.orEmpty()

}
