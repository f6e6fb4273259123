/*
 * Room entity for the incident_type table, keyed by a caller-supplied id.
 */
package com.evvevio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "incident_type")
data class IncidentType(
    @PrimaryKey
    val id: Long, val name: String)
