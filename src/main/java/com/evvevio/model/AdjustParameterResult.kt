/*
 * Holds a Gson-parsed server reply with a message, a status code and a list of Parameter items,
 * and exposes the status and message through Response.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class  AdjustParameterResult(
    @field:SerializedName("Message")
    val message: String,
    @field:SerializedName("Status")
    val status: Int,
    @field:SerializedName("Data")
    val data: ArrayList<Parameter>
):Response{

    override fun getResponseStatus(): Int = status

    override fun getResponseMessage(): String = message
}
