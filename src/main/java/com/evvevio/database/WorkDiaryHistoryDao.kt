/*
 * Room DAO for workdiary_history_table, with no sync flag. Rows are inserted with replace on key
 * conflict, updated, or cleared all at once.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.WorkDiaryHistoryEntity

@Dao
interface WorkDiaryHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: WorkDiaryHistoryEntity)

    @Update
    fun update(declaration: WorkDiaryHistoryEntity)

    @Query("DELETE FROM workdiary_history_table")
    fun deleteAll()

    /**
     * Both queries read every row: this one as observable LiveData, getHistory as a single plain
     * list.
     */
    @Query("SELECT * FROM workdiary_history_table")
    fun getHistoryLiveData(): LiveData<List<WorkDiaryHistoryEntity>>

    @Query("SELECT * FROM workdiary_history_table")
    fun getHistory(): List<WorkDiaryHistoryEntity>
}
