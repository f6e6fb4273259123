/*
 * Gson fills this from the Message, Status and Data keys, and the Response interface reads status
 * and message through it.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class PostDataResult(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Data")
    val data:Boolean
) : Response {
    override fun getResponseStatus(): Int = status

    override fun getResponseMessage(): String = message
}
