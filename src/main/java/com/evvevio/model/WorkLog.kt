package com.evvevio.model

/**
 * Unlike WorkEntry, every field is required and has no default.
 */
data class WorkLog(
    val date: String,
    val weekDay: String,
    val drivenHours: Double,
    val restHours: Double,
    val breach: Boolean
)
