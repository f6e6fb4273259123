/*
 * ActionHours is a Gson-mapped record holding a total and a list of Block entries, and works out
 * rest and work metrics from those blocks. The summing methods parse each block's start and end
 * strings, and they store any missing duration back into the block, so later calls reuse it. The
 * rest queries filter blocks by a cutoff date and a minimum length, and the consecutive-rest check
 * compares the start days of sorted night blocks. measureLongTimeWorkForEachDay slices the blocks
 * into day ranges through addBlockToDay, then scores each range with longTimeWorkInMinutes, which
 * also sets the marked flag on the WorkBlocks it reads.
 */
package com.evvevio.model

import com.evvevio.extensions.DATE_FORMAT_2
import com.evvevio.extensions.SERVER_TIME_FORMAT
import com.evvevio.extensions.addDays
import com.evvevio.extensions.addDaysToDate
import com.evvevio.extensions.create0Date
import com.evvevio.extensions.createDateUpTo
import com.evvevio.extensions.getDifferenceInMinutes
import com.evvevio.extensions.getDifferenceInSeconds
import com.evvevio.extensions.hoursToMinutes
import com.evvevio.extensions.isEarlyMorning
import com.evvevio.extensions.localDateToUTCDateString
import com.evvevio.extensions.serverDate
import com.evvevio.extensions.stringToDate
import com.evvevio.extensions.toFormattedString
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.util.Calendar
import java.util.Date

/**
 * Total and Blocks are the JSON keys mapped by Gson; blocks is a mutable list, and the methods
 * below may write timeDuration into its elements.
 */
data class ActionHours(@SerializedName("Total") val total: Double,
                       @SerializedName("Blocks") var blocks: ArrayList<Block>) {

    /**
     * Adds up the seconds of every block that has both times. Both strings must parse with
     * serverDate, because the non-null assertions make an unparseable time throw.
     */
    fun sumOfBlockSeconds(): Long {

        // An empty list gives 0 without folding.
        if (!blocks.isNotEmpty()) return 0

        return blocks.fold(0L) { acc, block ->
            if (block.endTime.isNullOrEmpty() || block.startTime.isNullOrEmpty()) {
                // A block missing either time, such as one still open, adds nothing to the running
                // sum.
                return@fold acc
            }
            acc + run {
                // A duration of zero or less is taken as not yet known, so it is computed and
                // cached. For example, a block from 08:00 to 09:30 stores 5400 seconds.
                if (block.timeDuration <= 0) {
                    val startDate = serverDate(block.startTime!!)!!
                    val endDate = serverDate(block.endTime!!)!!
                    block.timeDuration = getDifferenceInSeconds(startDate, endDate)
                }
                block.timeDuration
            }
        }
    }

    /**
     * Sums the seconds of blocks that start at or after dateString, walking the most recent starts
     * first. A null dateString counts every complete block.
     */
    fun sumOfBlockSecondsAfterDate(dateString: String?): Long {

        if (!blocks.isNotEmpty()) return 0

        // The sort uses the raw startTime strings, so the early exit below relies on their text
        // order matching time order.
        val sortedBlocks = blocks.sortedByDescending { it.startTime }
        val recentDate = if (dateString != null) serverDate(dateString) else null
        var result = 0L

        sortedBlocks.forEach { block ->

            if (block.endTime.isNullOrEmpty() || block.startTime.isNullOrEmpty()) {
                return@forEach
            }

            val startDate = serverDate(block.startTime!!)!!
            val endDate = serverDate(block.endTime!!)!!

            // Since the blocks come newest first, the first one starting before the cutoff ends
            // the walk. A block starting exactly at the cutoff still counts, because before() is
            // strict.
            if (recentDate != null && startDate.before(recentDate)) {
                return result
            }

            result += run {
                if (block.timeDuration <= 0) {
                    block.timeDuration = getDifferenceInSeconds(startDate, endDate)
                }
                block.timeDuration
            }
        }
        return result
    }

    /**
     * Returns the open block (one with no end time) that has the latest parsed start, or null if
     * there is none.
     */
    fun getLastBlock(): Block? {
        if (!blocks.isNotEmpty()) return null

        // Kotlin's descending sort places blocks with a null or unparsed start key last.
        val sortedBlockArray = blocks.sortedByDescending { block -> block.startTime?.let { serverDate(it) } }

        sortedBlockArray.forEach { block ->
            return if (block.endTime.isNullOrEmpty()) block else return@forEach
        }

        return null
    }

    @Throws(ParseException::class)
    private fun findDistinctFullDayBlocks(startLimitDate: Date, endLimitDate: Date): ArrayList<SmallBlock> {

        var startBlockDate = startLimitDate

        val listFullDayBlocks = arrayListOf<SmallBlock>()

        if (endLimitDate.after(startBlockDate)) {

            while (startBlockDate.before(endLimitDate)) {

                if (getDifferenceInMinutes(startBlockDate, endLimitDate) < hoursToMinutes(24)) {
                    break
                }

                val startDateString = toFormattedString(startBlockDate, SERVER_TIME_FORMAT)
                var endBlockDate = stringToDate(
                    startBlockDate.addDays(1, DATE_FORMAT_2),
                    SERVER_TIME_FORMAT
                )!!

                if (endBlockDate.after(endLimitDate)) {
                    endBlockDate = endLimitDate
                }

                val endDateString = toFormattedString(endBlockDate, SERVER_TIME_FORMAT)

                val duration = getDifferenceInMinutes(startBlockDate, endBlockDate)

                if (duration >= 1440) {
                    listFullDayBlocks.add(
                        SmallBlock(
                            duration.toDouble(),
                            startDateString.localDateToUTCDateString(DATE_FORMAT_2),
                            endDateString.localDateToUTCDateString(DATE_FORMAT_2),
                            0,
                            blockStartTime = toFormattedString(startLimitDate, SERVER_TIME_FORMAT).localDateToUTCDateString(SERVER_TIME_FORMAT),
                            blockEndTime = toFormattedString(endLimitDate, SERVER_TIME_FORMAT).localDateToUTCDateString(SERVER_TIME_FORMAT)
                        )
                    )
                }

                startBlockDate = endBlockDate
            }
        }
        return listFullDayBlocks
    }

    /**
     * Is satisfied only when at least two night blocks start on consecutive calendar days and the
     * matching block carries a blockEndTime.
     */
    fun isConsecutiveRestSatisfied(nightBlocks: ArrayList<SmallBlock>): Boolean {
        val consecutiveDaysNightRestTailEndTime = getLatestEndTimeOfConsecutiveDays(nightBlocks)
        return !consecutiveDaysNightRestTailEndTime.isNullOrEmpty()
    }

    /**
     * Returns the blockEndTime of the last block found to start the calendar day after its
     * reference block, or null. With fewer than two blocks there is nothing to compare.
     */
    private fun getLatestEndTimeOfConsecutiveDays(distinctNightBlocks: ArrayList<SmallBlock>): String? {

        // Ordering is by parsed end time, but consecutiveness is judged on start days.
        val nightBlocks = distinctNightBlocks.sortedBy { it.endTime?.let { serverDate(it) } }

        if (nightBlocks.size <= 1) {
            return null
        }

        var result: String? = null

        var nightBlock1: Block? = null

        nightBlocks.takeIf { it.isNotEmpty() }?.apply {
            if (size == 1) {
                nightBlock1 = nightBlocks[0]
            } else {
                for (block in this) {
                    if (nightBlock1 == null) {
                        nightBlock1 = block
                        continue
                    }

                    val date1 = serverDate(nightBlock1!!.startTime!!)
                    val date2 = serverDate(block.startTime!!)

                    val calendar1 = Calendar.getInstance()
                    calendar1.time = date1

                    val calendar2 = Calendar.getInstance()
                    calendar2.time = date2

                    // A block starting the day after the reference block extends the consecutive run,
                    // also from the last day of a year to the first of the next
                    calendar1.add(Calendar.DAY_OF_YEAR, 1)
                    if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                        // A later match overwrites this value, so the result comes from the latest
                        // matching block, and a null blockEndTime there clears it.
                        result = block.blockEndTime
                    } else {
                        // The reference only moves on a gap. After a match it stays put, so with
                        // starts on days 10, 11 and 12, day 12 is compared with day 10, fails, and
                        // becomes the new reference.
                        nightBlock1 = block
                    }
                }
            }
        }

        return result
    }

    /**
     * Returns the blocks that end at or after the cutoff and last at least the given minutes,
     * newest end first. A null dateString yields an empty list.
     */
    @Throws(ParseException::class)
    fun getValidRestBlocks(dateString: String?, minutes: Long): List<Block> {

        val validBlocks = arrayListOf<Block>()

        if (!blocks.isNotEmpty()) return validBlocks

        // The strings are sorted as text so that the loop can stop at the first block ending
        // before the cutoff.
        val sortedBlockArray = blocks.sortedByDescending { it.endTime }
        val startDate = if (dateString == null) null else stringToDate(dateString, DATE_FORMAT_2)

        startDate?.let { limit ->
            for (block in sortedBlockArray) {
                val startTime = block.startTime?.let { stringToDate(it, DATE_FORMAT_2) }
                val endTime = block.endTime?.let { stringToDate(it, DATE_FORMAT_2) }

                // Blocks whose times are missing or do not parse are skipped rather than ending
                // the walk.
                if (startTime == null || endTime == null) continue

                if (endTime.before(limit)) break

                // For example, with minutes = 660, a block from 20:00 to 07:30 lasts 690 minutes
                // and is kept.
                if (getDifferenceInMinutes(startTime, endTime) >= minutes) {
                    validBlocks.add(block)
                }
            }
        }

        // The result is re-sorted by parsed end time, so callers get chronological order even when
        // the text sort differs.
        return validBlocks.sortedByDescending { it.endTime?.let { serverDate(it) } }
    }

    /**
     * Uses the same filter as getValidRestBlocks, but repeats each qualifying block and keeps the
     * text-sorted order. minutes must be positive, since zero would make the division below throw.
     */
    @Throws(ParseException::class)
    fun getValidRestBlocksForBreach(dateString: String?, minutes: Long): List<Block> {

        val validBlocks = arrayListOf<Block>()

        if (!blocks.isNotEmpty()) return validBlocks

        val sortedBlockArray = blocks.sortedByDescending { it.endTime }
        val startDate = if (dateString == null) null else stringToDate(dateString, DATE_FORMAT_2)

        startDate?.let { limit ->
            for (block in sortedBlockArray) {
                val startTime = block.startTime?.let { stringToDate(it, DATE_FORMAT_2) }
                val endTime = block.endTime?.let { stringToDate(it, DATE_FORMAT_2) }

                if (startTime == null || endTime == null) continue

                if (endTime.before(limit)) break

                val duration = getDifferenceInMinutes(startTime, endTime)
                if (duration >= minutes) {

                    // A block is counted once for every full span of the requested length it covers
                    val numberOfBlocks = duration / minutes

                    // For example, duration 1500 with minutes 660 gives 1500 / 660 = 2 copies of
                    // the block.
                    for (i in 0 until numberOfBlocks) {
                        validBlocks.add(block)
                    }
                }
            }
        }

        return validBlocks
    }

    /**
     * Walks from rangeDate to the current time in steps of addDaysToDate(1) and sums each range's
     * long-work minutes. The last range is cut off at now, so a start two and a half days ago
     * gives two full ranges plus a half range.
     */
    fun measureLongTimeWorkForEachDay(rangeDate: Date): Long {
        // The end is the moment of the call, so the result grows as time passes.
        val endDate = Date()
        // Sorting by parsed end time sets the order in which WorkBlocks are indexed within each
        // range.
        val filteredBlocks = this.blocks.sortedBy { it.endTime?.let { serverDate(it) } }

        var longWorkTotalMinutes = 0L
        var rangeStart = rangeDate
        var rangeEnd = rangeDate.addDaysToDate(1)

        val circumstanceDayList = ArrayList<WorkInRange>()

        while (rangeEnd.before(endDate)) {
            val block = addBlockToDay(rangeStart, rangeEnd, filteredBlocks)
            longTimeWorkInMinutes(block).let {
                longWorkTotalMinutes += it
                circumstanceDayList.add(block)
            }
            rangeStart = rangeEnd
            rangeEnd = rangeEnd.addDaysToDate(1)
        }

        val block = addBlockToDay(rangeStart, endDate, filteredBlocks)
        longTimeWorkInMinutes(block).let {
            longWorkTotalMinutes += it
            circumstanceDayList.add(block)
        }

        return longWorkTotalMinutes
    }

    /**
     * Clips every complete block to the range and gives each clipped piece its insertion position
     * as its index.
     */
    private fun addBlockToDay(rangeStart: Date, rangeEnd: Date, filteredBlocks: List<Block>): WorkInRange {
        val range = WorkInRange(rangeStart, rangeEnd)

        filteredBlocks.forEach {
            val startDate = it.startTime?.let { startTime -> serverDate(startTime) }
            val endDate = it.endTime?.let { endTime -> serverDate(endTime) }

            // Only the part of each block that overlaps the range is kept
            if (startDate != null && endDate != null && startDate.before(rangeEnd) && endDate.after(rangeStart)) {
                // The four cases are fully inside, starting at or before the range start, ending at
                // or after the range end, and covering the whole range. The index is the position
                // within this range.
                if (!startDate.before(rangeStart) && !endDate.after(rangeEnd)) {
                    val block = WorkBlock(startDate, endDate, index = range.blocks.size)
                    range.blocks.add(block)
                } else if (!startDate.after(rangeStart) && !endDate.after(rangeEnd)) {
                    // For example, a block from 22:00 to 02:00 in a range starting at 00:00
                    // becomes a piece from 00:00 to 02:00.
                    val block = WorkBlock(rangeStart, endDate, index = range.blocks.size)
                    range.blocks.add(block)
                } else if (!startDate.before(rangeStart) && !endDate.before(rangeEnd)) {
                    val block = WorkBlock(startDate, rangeEnd, index = range.blocks.size)
                    range.blocks.add(block)
                } else {
                    range.blocks.add(WorkBlock(rangeStart, rangeEnd, index = range.blocks.size))
                }
            }
        }
        return range
    }

    /**
     * Scores one range: early-morning minutes go into minutesAccumulate, and the pieces are split
     * at the window edges into blocksList. lastNightIndex records the highest WorkBlock index that
     * touched the window.
     */
    private fun longTimeWorkInMinutes(range: WorkInRange): Long {

        val blocks = range.blocks.filter { true }
        val blocksList = ArrayList<WorkBlock>()
        var minutesAccumulate = 0L
        var lastNightIndex = -1

        // A range with no pieces scores 0.
        if (!blocks.isNotEmpty()) return 0

        // Work between midnight and 6 AM is counted directly and the blocks are split around it
        blocks.forEach { block ->

            val startDate = block.startTime
            val endDate = block.endTime

            // A piece starting in the window counts up to the 6 o'clock point, or up to its end if
            // that comes first.
            if (startDate.isEarlyMorning()) {
                val midnight = startDate.createDateUpTo(6)
                if (midnight.before(endDate)) {
                    minutesAccumulate += getDifferenceInMinutes(startDate, midnight)
                    blocksList.add(WorkBlock(startDate, midnight, index = block.index))
                    blocksList.add(WorkBlock(midnight, endDate, index = block.index + 1))
                } else {
                    minutesAccumulate += getDifferenceInMinutes(startDate, endDate)
                    blocksList.add(WorkBlock(startDate, endDate, index = block.index))
                }
                block.marked = 1
            } else if (endDate.isEarlyMorning()) {
                val midnight = endDate.create0Date()
                minutesAccumulate += getDifferenceInMinutes(midnight, endDate)
                blocksList.add(WorkBlock(midnight, endDate, index = block.index))
                blocksList.add(WorkBlock(startDate, midnight, index = block.index - 1))
                block.marked = 1
            } else {
                val midnight = endDate.create0Date()
                val sixAM = endDate.createDateUpTo(6)
                // The full window counts only when both window points lie inside the piece;
                // otherwise the piece is kept whole.
                if (midnight.after(endDate) || midnight.before(startDate)
                    || sixAM.after(endDate) || sixAM.before(startDate)) {
                    blocksList.add(WorkBlock(startDate, endDate, index = block.index))
                } else {
                    minutesAccumulate += getDifferenceInMinutes(midnight, sixAM)
                    block.marked = 1
                    blocksList.add(WorkBlock(midnight, sixAM, index = block.index))
                    blocksList.add(WorkBlock(startDate, midnight, index = block.index - 1))
                    blocksList.add(WorkBlock(sixAM, endDate, index = block.index + 1))
                }
            }

            // marked set in any branch above raises lastNightIndex to this piece's index.
            if (lastNightIndex < block.index && block.marked == 1) {
                lastNightIndex = block.index
            }
        }

        // Work beyond 12 hours is counted as long work as well
        val limit = hoursToMinutes(12)
        var minutesAccumulate1 = 0L
        var minutesAccumulate2 = 0L

        // The split compares list positions in blocksList with lastNightIndex, which is a
        // WorkBlock index, not a position.
        blocksList.filterIndexed { index, _ ->
            return@filterIndexed index <= lastNightIndex
        }.forEach {
            val startDate = it.startTime
            val endDate = it.endTime
            minutesAccumulate1 += getDifferenceInMinutes(startDate, endDate)
        }

        blocksList.filterIndexed { index, _ ->
            return@filterIndexed index > lastNightIndex
        }.forEach {
            val startDate = it.startTime
            val endDate = it.endTime
            minutesAccumulate2 += getDifferenceInMinutes(startDate, endDate)
        }

        // For example, with minutesAccumulate 0, minutesAccumulate1 600 and minutesAccumulate2
        // 200, the total of 800 exceeds 720, so 80 minutes are returned.
        if (minutesAccumulate1 >= limit) {
            return minutesAccumulate + minutesAccumulate2
        } else if (minutesAccumulate1 + minutesAccumulate2 > limit) {
            return minutesAccumulate + ((minutesAccumulate1 + minutesAccumulate2) - limit)
        } else {
            return minutesAccumulate
        }
    }

    /**
     * Each block's text is preceded by a space, a newline and a space; an empty list gives an
     * empty string.
     */
    override fun toString(): String {
        var result = ""
        if (blocks.isNotEmpty()) {
            blocks.forEach { result += " \n ${it}" }
        }

        return result
    }
}
