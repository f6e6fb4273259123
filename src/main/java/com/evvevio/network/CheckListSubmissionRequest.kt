package com.evvevio.network

/**
 * Sent as a single object; tag 2002 marks checklist submissions.
 */
class CheckListSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return 2002
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
