/*
 * Room access for declaration rows grouped by shift, with replacing inserts, updates, per-shift
 * reads ordered newest first either blocking or as LiveData, and a flushed flag that selects rows
 * still to sync and rows to delete.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.Declaration

@Dao
interface DeclarationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(declaration: Declaration)

    @Query("DELETE FROM declaration")
    fun deleteAll()

    @Query("DELETE FROM declaration WHERE shift_id= :shifttId")
    fun delete(shifttId:Long)

    /**
     * Blocking read for callers off the main thread, ordered by created_at descending so index 0
     * is the newest declaration.
     */
    @Query("Select * FROM declaration WHERE shift_id = :shifttId ORDER BY created_at DESC")
    fun getOrderedDeclarationsSync(shifttId: Long): List<Declaration>

    /**
     * Same query as the Sync variant, but observed. A null shift id binds SQL NULL, and since =
     * never matches NULL, the list comes back empty.
     */
    @Query("Select * FROM declaration WHERE shift_id = :shifttId ORDER BY created_at DESC")
    fun getOrderedDeclarations(shifttId: Long?): LiveData<List<Declaration>>

    @Query("Select * FROM declaration WHERE flushed = :synced ")
    fun getSyncableList(synced: Boolean = false): List<Declaration>

    @Query("Delete FROM declaration WHERE flushed = :synced ")
    fun deleteSyncedEntity(synced: Boolean = true)

    @Update
    fun update(declaration: Declaration)
}
