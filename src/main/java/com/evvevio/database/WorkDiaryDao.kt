/*
 * Room DAO for workdiary_table, with the same isSynced scheme as the vehicle location DAO: by
 * default getSyncableList reads unsynced rows and deleteSyncedEntity removes synced ones. Insert
 * replaces any row that has the same primary key.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.WorkDiary

@Dao
interface WorkDiaryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: WorkDiary)

    @Update
    fun update(declaration: WorkDiary)

    @Query("DELETE FROM workdiary_table")
    fun deleteAll()

    @Query("DELETE FROM workdiary_table WHERE isSynced=:synced")
    fun deleteSyncedEntity(synced: Boolean = true)

    /**
     * LiveData of every row, synced or not, re-emitted by Room on table changes.
     */
    @Query("SELECT * FROM workdiary_table")
    fun getWorkDiaryModeLiveData(): LiveData<List<WorkDiary>>

    @Query("SELECT * FROM workdiary_table WHERE isSynced=:synced")
    fun getSyncableList(synced: Boolean = false): List<WorkDiary>
}
