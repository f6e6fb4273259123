/*
 * Gson maps the start time and history to the StartTime and History keys, and deepCopy uses those
 * same mappings to build separate objects.
 */
package com.evvevio.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class WorkHistoryResult(
    @SerializedName("StartTime")
    var StartTime: String,
    @SerializedName("History")
    val history: WorkDiaryHistoryResult
) {

    // Deep copy through a JSON round trip
    fun deepCopy(): WorkHistoryResult {
        return Gson()
            .toJson(this, WorkHistoryResult::class.java)
            .let {
                Gson().fromJson(it, WorkHistoryResult::class.java)
            }
    }

    override fun toString(): String {
        // StartTime is left out; only the history is printed.
        return history.toString()
    }
}
