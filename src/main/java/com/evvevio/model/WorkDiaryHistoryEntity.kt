package com.evvevio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pairs a stored history with its start time; only StartTime can be reassigned.
 */
@Entity(tableName = "workdiary_history_table")
data class WorkDiaryHistoryEntity (
        @PrimaryKey(autoGenerate = true)
        val id : Long,
        var StartTime : String,
        val history : WorkDiaryHistoryResult
)
