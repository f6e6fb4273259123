/*
 * Holds a work period's start and end dates with mutable marked and index values, both zero by
 * default.
 */
package com.evvevio.model

import java.util.Date

data class WorkBlock(
    val startTime: Date,
    val endTime: Date,
    var marked: Int = 0,
    var index: Int = 0
)
