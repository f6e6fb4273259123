/*
 * Marks general-form uploads for syncing: a SyncRequest that reports SyncManager's general-form
 * tag and counts as a single-object request.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager

class GeneralFormSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return SyncManager.TAG_SYNC_GENERAL_FORM
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
