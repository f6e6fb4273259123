/*
 * Wraps a switch mode reply and exposes its status and message through Response; the JSON Data key
 * fills workDiaryId.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

/**
 * Result of a switch mode request.
 */
data class SwitchModeResult(@SerializedName("Message") val message: String,
                            @SerializedName("Status") val status: Int,
                            @SerializedName("Data") val workDiaryId: Long): Response {


    override fun getResponseStatus(): Int {
        return status
    }

    override fun getResponseMessage(): String{
        return message
    }

}
