/*
 * Exposes the id-ordered work log LiveData, fetched once at construction, and forwards insert and
 * deleteAll calls to WorkLogDao.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import com.evvevio.model.WorkLog

class WorkLogRepository(private val workLogDao: WorkLogDao) {
    val allLog: LiveData<List<WorkLog>> = workLogDao.getOrderedHistory()

    suspend fun insert(log: WorkLog) {
        workLogDao.insert(log)
    }

    suspend fun deleteAll() {
        workLogDao.deleteAll()
    }
}
