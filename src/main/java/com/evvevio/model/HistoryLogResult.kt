/*
 * Gson model of a history page: the Total, TotalDriveTime, TotalRestTime and TotalBreach summary
 * values plus the WorkEntry list under History, with both time totals rendered through the
 * formatMinutes extension.
 */
package com.evvevio.model

import com.evvevio.extensions.formatMinutes
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HistoryLogResult(
    @SerializedName("Total")
    var total: Long,
    @SerializedName("TotalDriveTime")
    val totalDriveTime: Double,
    @SerializedName("TotalRestTime")
    val totalRestTime: Double,
    @SerializedName("TotalBreach")
    val totalBreach: Long,
    @SerializedName("History")
    val entries:ArrayList<WorkEntry>
)
{
    fun formattedRestHours(): String {
        return totalRestTime.formatMinutes()
    }

    fun formattedDriveHours(): String {
        return totalDriveTime.formatMinutes()
    }
}
