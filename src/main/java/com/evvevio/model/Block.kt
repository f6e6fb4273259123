/*
 * Describes one time block with a duration in minutes, optional start and end times and a work
 * diary id, mapped by Gson; index and timeDuration carry no SerializedName, so Gson uses their
 * field names.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

open class Block(

    @field:SerializedName("TimeDurationMinutes") var timeDurationInMinutes: Double,
    @field:SerializedName("StartTime") var startTime: String?,
    @field:SerializedName("EndTime") var endTime: String?,
    var index: Int,
    var timeDuration: Long = 0,
    @field:SerializedName("WorkDiaryID") var workDiaryId: Long = 0
)
{
    /**
     * Only the start and end times appear in the text.
     */
    override fun toString(): String {
        return "Block { StartTime - $startTime \n EndTime - $endTime}\n"
    }
}
