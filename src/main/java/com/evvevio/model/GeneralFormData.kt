package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Both fields are nullable, so either may be absent.
 */
@Entity(tableName = "general_form")
data class GeneralFormData(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "user_id")
    val id: Long?,
    val data: String?
)
{
    /**
     * The cached list of a user is one row, so this column only gives the DAO's ORDER BY a key.
     */
    @ColumnInfo(name = "org_form_id")
    var orgFormId: Long? = null
}
