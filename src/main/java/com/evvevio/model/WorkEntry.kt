package com.evvevio.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-arg constructor exists and keys absent from the JSON keep
 * these values instead of null.
 */
data class WorkEntry(
    @SerializedName("HistoryDate")
    val dateString: String = "",
    @SerializedName("DriveDuration")
    val drivenHours: Double = 0.0,
    @SerializedName("RestDuration")
    val restHours: Double = 0.0,
    @SerializedName("VehicleName")
    val vehicleName: String = "",
    @SerializedName("WeekDay")
    val weekDay: String = "",
    @SerializedName("StartLocation")
    val startLocation: String = "",
    @SerializedName("EndLocation")
    val endLocation: String = "",
    @SerializedName("IsBreachExist")
    val breach: Boolean = false,
    // Marks an entry of the local history list as disposed; never sent by the server.
    val disposed: Boolean = false
)
