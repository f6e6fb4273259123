/*
 * Extends Block with its own start and end time strings and passes the Gson-mapped duration, times
 * and index up to the Block constructor.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

class SmallBlock(@SerializedName("TimeDurationMinutes") var _timeDurationInMinutes: Double,
                  @SerializedName("StartTime") var _StartTime: String?,
                  @SerializedName("EndTime") var _endTime: String?,
                  private var _index: Int, private var _timeDuration: Long = 0,
                  var blockStartTime: String, var blockEndTime: String) : Block(_timeDurationInMinutes, _StartTime, _endTime, _index, _timeDuration){

    // Prints the block's start and end times
    override fun toString(): String {
        // Reads startTime and endTime rather than blockStartTime and blockEndTime, so the
        // block-specific strings are not printed.
        return "Block { StartTime - $startTime \n EndTime - $endTime}\n"
    }
}
