/*
 * Room access for checklist rows, with replacing inserts, updates, deletes across all users or for
 * one user, and a flushed flag that drives the sync reads and the sync deletes.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.CheckList

@Dao
interface CheckListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(checkList: CheckList)

    @Update
    fun update(entity: CheckList)

    @Query("DELETE FROM checklist")
    fun deleteAll()

    @Query("DELETE FROM checklist WHERE user_id = :userId")
    fun deleteAll(userId: Long)

    /**
     * With the default of true, only rows already marked flushed are removed, and unsynced
     * checklists stay in place.
     */
    @Query("Delete from checklist where flushed = :synced ")
    fun deleteSyncedEntity(synced: Boolean = true)

    /**
     * With the default of false, this blocking read returns only the rows not yet flushed.
     */
    @Query("Select * from checklist where flushed = :synced ")
    fun getSyncableList(synced: Boolean = false): List<CheckList>
}
