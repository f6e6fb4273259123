/*
 * Batches many location entries into one upload body under LocationData. It is empty only while
 * that list has no entries, and it reports the user-location sync tag.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

data class LocationLogRequest(
    @SerializedName("LocationData")var LocationData: ArrayList<RequestObject>
): SyncRequest {
    /**
     * Appends in call order to the list passed at construction, so whoever holds that list sees
     * the additions.
     */
    override fun addRequestObject(request: RequestObject) {
        LocationData.add(request)
    }

    override fun isEmpty(): Boolean {
        return LocationData.isEmpty()
    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_USER_LOCATION
    }

    override fun isSingleObjectRequest(): Boolean {
        return false
    }
}
