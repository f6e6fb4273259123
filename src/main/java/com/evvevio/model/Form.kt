package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, userId and name may be null; description and sections are required.
 */
@Entity(tableName = "form")
data class Form(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "org_form_id")
        val id: Long?,
        @ColumnInfo(name = "user_id")
        val userId: Long?,
        val name: String?,
        val description: String,
        val sections: ArrayList<Section>)
