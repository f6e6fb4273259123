/*
 * Holds a Gson-parsed list of declarations with its Message and Status, and returns both through
 * the Response interface.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class DeclarationListResult(

    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Int,
    @SerializedName("Data") val data: List<DeclarationResult>) : Response {

    override fun getResponseStatus(): Int = status

    override fun getResponseMessage(): String = message
}
