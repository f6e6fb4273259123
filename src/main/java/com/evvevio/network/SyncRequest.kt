package com.evvevio.network

/**
 * Contract for requests that can be tagged and batched for sync.
 */
interface SyncRequest {
    fun addRequestObject(request: RequestObject)

    fun getTag(): Int

    fun isEmpty(): Boolean

    fun isSingleObjectRequest(): Boolean
}
