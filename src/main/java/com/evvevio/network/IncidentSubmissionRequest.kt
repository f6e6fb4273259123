package com.evvevio.network

/**
 * Sent as a single object; tag 2003 marks incident submissions.
 */
class IncidentSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return 2003
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
