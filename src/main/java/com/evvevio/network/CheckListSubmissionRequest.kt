/*
 * Marks check-list uploads for syncing: a SyncRequest that reports SyncManager's check-list tag
 * and counts as a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager

class CheckListSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_CHECK_LIST
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
