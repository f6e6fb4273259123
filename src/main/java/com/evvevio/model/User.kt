/*
 * Room keeps each User as one row of user_table, with the organisation column named
 * organizationid. The id defaults to 0, so Room assigns a new key on insert.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_table")
data class User(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = 0,
    @ColumnInfo(name = "organizationid")
    val organisationID: Long?,
    val firstName: String?,
    val lastName: String?,
    val vehicleName: String?,
    val vehicleID: Long?,
    val driverFatigueRule: FatigueRule?,
    val timeZone: String?,
    val shiftId: Long? = 0,
    var workDiaryID: Long? = 0,
    var checkListRequired: Boolean? = false,
    var declarationSubmitted: Boolean? = false,
    val loginID: Long? = 0,
    var lastLogoutTime: String? = null,
    var lastLogoutModeID: Int = 2
) {
    val fullName: String
        get() {
            // A null name part becomes an empty string, so if both parts are null the result is a
            // single space.
            return "${firstName ?: ""} ${lastName ?: ""}"
        }
}
