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
    override val responseStatus: Int
        get() =status
    // A null Message becomes an empty string, so responseMessage is never null.
    override val responseMessage: String
        get() =message.orEmpty()

}
