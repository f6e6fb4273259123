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

/**
 * The sync service reads these two as properties.
 */
val SyncRequest.isSingleObjectRequest: Boolean get() = isSingleObjectRequest()
val SyncRequest.tag: Int get() = getTag()
