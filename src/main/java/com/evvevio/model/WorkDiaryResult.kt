/*
 * Holder for a list of RestBlockResult entries, empty by default.
 */
package com.evvevio.model

data class WorkDiaryResult (
        var restBlockResults : ArrayList<RestBlockResult> = ArrayList()
)
