/*
 * Room DAO for worklog_table: insert with replace on key conflict, clear everything, or read all
 * rows.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvevio.model.WorkLog

/**
 * Declare the DAO as an interface or abstract class.
 */
@Dao
interface WorkLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: WorkLog)

    @Query("DELETE FROM worklog_table")
    fun deleteAll()

    /**
     * Sorted by id for observers; getHistory applies no ORDER BY, so its row order is not fixed.
     */
    @Query("SELECT * FROM worklog_table ORDER BY id")
    fun getOrderedHistory(): LiveData<List<WorkLog>>

    @Query("SELECT * FROM worklog_table")
    fun getHistory(): List<WorkLog>
}
