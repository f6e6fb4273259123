/*
 * Maps a response envelope from its capitalised Message, Status and Data keys, and exposes status
 * and message through Response.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class FatigueRuleResult(@SerializedName("Message")
                                 val message: String,
                                 @SerializedName("Status")
                                 val status: Int,
                                 @SerializedName("Data")
                                 val data: RuleData) : Response {
    override fun getResponseStatus(): Int = status
    /**
     * Gson fills fields by reflection and can leave message null despite its type, so orEmpty
     * returns an empty string instead.
     */
    override fun getResponseMessage(): String = message.orEmpty()
}
