/*
 * Room row in table declaration_text, keyed by id, with organisationID stored under column org_id.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "declaration_text")
data class DeclarationText(
    @PrimaryKey
    val id: Long,
    @ColumnInfo(name = "org_id")
    val organisationID: Long,
    val declaration: String,
    val sequence: Int
)
