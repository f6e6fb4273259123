package com.evvevio.model

/**
 * Pairs a stored history with its start time; only StartTime can be reassigned.
 */
data class WorkDiaryHistoryEntity (
        val id : Long,
        var StartTime : String,
        val history : WorkDiaryHistoryResult
)
