/*
 * Marks declaration uploads for syncing: a SyncRequest that reports SyncManager's declaration tag
 * and counts as a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager

class DeclarationSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_DECLARATION
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
