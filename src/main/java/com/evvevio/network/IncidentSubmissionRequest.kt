/*
 * Marks incident uploads for syncing: a SyncRequest that reports SyncManager's record-incident tag
 * and counts as a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager

class IncidentSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_RECORD_INCIDENT
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
