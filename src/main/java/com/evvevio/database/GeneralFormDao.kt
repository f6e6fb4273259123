/*
 * Room access for general form rows, with replacing inserts, updates, and deletes across all users
 * or for one user. The flushed flag's defaults make getSyncableList return unsynced rows and
 * deleteSyncedEntity remove only rows already flushed.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.GeneralForm

@Dao
interface GeneralFormDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(generalForm: GeneralForm)

    @Update
    fun update(entity: GeneralForm)

    @Query("DELETE FROM generalform")
    fun deleteAll()

    @Query("DELETE FROM generalform WHERE user_id = :userId")
     fun deleteAll(userId: Long)

    @Query("Delete from generalform where flushed = :synced ")
    fun deleteSyncedEntity(synced: Boolean = true)

    @Query("Select * from generalform where flushed = :synced ")
    fun getSyncableList(synced: Boolean = false): List<GeneralForm>

}
