package com.evvevio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike WorkEntry, every field is required and has no default.
 */
@Entity(tableName = "worklog_table")
data class WorkLog(
    val date: String,
    val weekDay: String,
    val drivenHours: Double,
    val restHours: Double,
    val breach: Boolean
)
{
    /**
     * Row id that worklog_table is ordered by; Room numbers new rows.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
