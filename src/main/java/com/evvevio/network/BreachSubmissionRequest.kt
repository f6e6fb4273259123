package com.evvevio.network

/**
 * Sent as a single object; tag 2005 marks breach submissions.
 */
class BreachSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return 2005
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
