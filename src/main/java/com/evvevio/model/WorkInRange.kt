/*
 * Holds work blocks for one date span, plus a mutable work time that starts at zero.
 */
package com.evvevio.model

import java.util.ArrayList
import java.util.Date

data class WorkInRange(
    val startDate: Date,
    val endDate: Date,
    val blocks: ArrayList<WorkBlock> = arrayListOf(),
    var workTime: Long = 0
)
