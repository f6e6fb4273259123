package com.evvevio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A server answer kept in the database as its JSON text, keyed by the request it answered.
 */
@Entity(tableName = "provider_response")
data class ProviderResponse(
    @PrimaryKey
    val id: Long,
    val response: String?
)
