package com.evvevio.network

/**
 * Sent as a single object; tag 2001 marks declaration submissions.
 */
class DeclarationSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return 2001
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
