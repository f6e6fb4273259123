package com.evvevio.network

/**
 * Sent as a single object; tag 2006 marks general form submissions.
 */
class GeneralFormSubmissionRequest: SyncRequest {
    override fun addRequestObject(request: RequestObject) {
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getTag(): Int {
        return 2006
    }

    override fun isSingleObjectRequest(): Boolean {
        return true
    }
}
