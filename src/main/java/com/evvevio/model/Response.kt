package com.evvevio.model

/**
 * Common status and message accessors for server results such as PostDataResult.
 */
interface Response {
    fun getResponseStatus(): Int
    fun getResponseMessage(): String
}

/**
 * The screens read status and message as properties; the results implement the functions above.
 */
val Response.responseStatus: Int get() = getResponseStatus()
val Response.responseMessage: String get() = getResponseMessage()
