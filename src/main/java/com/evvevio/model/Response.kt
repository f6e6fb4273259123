package com.evvevio.model

/**
 * Common status and message accessors for server results such as PostDataResult.
 */
interface Response {
    val responseStatus: Int
    val responseMessage: String
}
