/*
 * Room access for the incident type table, with replacing inserts, a full delete, and an
 * unfiltered, unordered read of every type as LiveData that emits again after the table changes.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvevio.model.IncidentType

@Dao
interface IncidentTypeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(incidentType: IncidentType)

    @Query("DELETE FROM incident_type")
   fun deleteAll()

    @Query("SELECT * FROM incident_type")
    fun getIncidentTypes(): LiveData<List<IncidentType>>
}
