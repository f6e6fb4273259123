/*
 * Room access for incident rows, with replacing inserts, updates, and a full delete. The flushed
 * flag's defaults select unflushed rows for the sync read and flushed rows for deletion.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.Incident

@Dao
interface IncidentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(declaration: Incident)

    @Query("DELETE FROM incident")
    fun deleteAll()

    @Query("Select * from incident where flushed = :synced ")
    fun getSyncableList(synced: Boolean = false): List<Incident>

    @Update
    fun update(declaration: Incident)

    @Query("Delete from incident where flushed = :synced ")
    fun deleteSyncedEntity(synced: Boolean = true)

}
