/*
 * Room access for breach rows that tracks sync state through the flushed flag. getSyncableList
 * defaults to unflushed rows and deleteSyncedEntity defaults to flushed rows, so together they
 * pick what still needs sending and what can be dropped.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.Breach

@Dao
interface BreachDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(entity: Breach)

    @Update
    fun update(declaration: Breach)

    @Query("DELETE FROM breach")
    fun deleteAll()

    @Query("Delete from breach where flushed = :synced ")
    fun deleteSyncedEntity(synced: Boolean = true)

    @Query("Select * from breach where flushed = :synced ")
    fun getSyncableList(synced: Boolean = false): List<Breach>
}
