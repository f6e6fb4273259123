/*
 * Thin wrapper that forwards checklist inserts to CheckListDao, which replaces rows on a key
 * conflict.
 */
package com.evvevio.database

import com.evvevio.model.CheckList

class CheckListRepository(private val checkListDao: CheckListDao) {

    suspend fun insert(checkList: CheckList) {
        checkListDao.insert(checkList)
    }
}
