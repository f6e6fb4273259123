/*
 * Gson-mapped driven-hours and rest-hours summaries, with helpers that measure rest blocks against
 * a reference time string. The two counting helpers parse block times and the reference with
 * DATE_FORMAT_2. They skip blocks whose times are missing or unparsable, and they return zero for
 * a null reference.
 */
package com.evvevio.model

import com.evvevio.extensions.DATE_FORMAT_2
import com.evvevio.extensions.getDifferenceInMinutes
import com.evvevio.extensions.stringToDate
import com.google.gson.annotations.SerializedName
import java.util.Date

data class WorkDiaryHistoryResult (
        @SerializedName("DrivenHours")
        val drivenHours : ActionHours,
        @SerializedName("RestedHours")
        val restHours : ActionHours
) {

    /**
     * Passes straight through to the rest-hours summary; no filtering happens here.
     */
    fun getValidRestBlocks(dateString: String?, minutes : Long) : List<Block> {
        return restHours.getValidRestBlocks(dateString, minutes)
    }

    fun getSumOf15Minutes(dateString: String?) : Long {
        val blocks = restHours.blocks

        if (blocks.isEmpty()) {
            return 0L
        }

        var sum = 0L

        blocks.forEach {

            val startTime: Date? = if (it.startTime != null) stringToDate(it.startTime, DATE_FORMAT_2) else null
            val endTime: Date? = if (it.endTime != null) stringToDate(it.endTime, DATE_FORMAT_2) else null


            if (startTime != null && endTime != null && dateString != null &&
                    stringToDate(dateString, DATE_FORMAT_2)?.before(endTime) == true) {
                // Rounds each qualifying block down to whole quarter hours: a 50-minute block
                // gives 50 / 15 = 3 and adds 45, while a 14-minute block adds nothing.
                val minutes =  (getDifferenceInMinutes(startTime, endTime) / 15)
                if ( minutes > 0) {
                    sum += minutes * 15
                }
            }
        }
        return sum
    }

    fun getNumOfValid15MinBlock(dateString: String?, blockMinutes : Long) : Int {
        val blocks = restHours.blocks

        if (blocks.isEmpty()) {
            return 0
        }

        var num = 0

        blocks.forEach {

            val startTime: Date? = if (it.startTime != null) stringToDate(it.startTime, DATE_FORMAT_2) else null
            val endTime: Date? = if (it.endTime != null) stringToDate(it.endTime, DATE_FORMAT_2) else null


            // Unlike the quarter-hour sum, a block must also start after the reference time, so a
            // block already under way at that moment is not counted.
            if (startTime != null && endTime != null && dateString != null &&
                    stringToDate(dateString, DATE_FORMAT_2)?.before(endTime) == true &&
                    stringToDate(dateString, DATE_FORMAT_2)?.before(startTime) == true) {
                // Counts the whole blockMinutes spans that fit in the block, for example 70
                // minutes with blockMinutes 30 adds 2.
                val sum =  (getDifferenceInMinutes(startTime, endTime) / blockMinutes)
                if ( sum > 0) {
                    num += sum.toInt()
                }
            }
        }
        return num
    }

    fun sumOfWorkAfterRest(restEndDateString: String?): Long {
        return drivenHours.sumOfBlockSecondsAfterDate(restEndDateString)
    }

    override fun toString(): String {
        return "Driven Hours ${this.drivenHours} \n Rest Hours ${this.restHours}"
    }

}
