/*
 * Suspend wrappers that pass a Form to FormDao.insert or call FormDao.deleteAll.
 */
package com.evvevio.database

import com.evvevio.model.Form

class QuestionRepository(private val formDao: FormDao) {
    suspend fun insert(form: Form) {
        formDao.insert(form)
    }

    suspend fun delete() {
        formDao.deleteAll()
    }
}
