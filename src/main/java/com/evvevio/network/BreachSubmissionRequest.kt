/*
 * Marks breach uploads for syncing: a SyncRequest that reports SyncManager's breach tag and counts
 * as a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager

class BreachSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_BREACH
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
