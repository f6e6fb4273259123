package com.evvevio.model

/**
 * Has no SerializedName keys, so Gson would match the JSON keys id and name.
 */
data class IncidentType(val id: Long, val name: String)
