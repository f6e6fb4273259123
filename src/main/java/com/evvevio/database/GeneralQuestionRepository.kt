/*
 * Wraps GeneralFormListDao for GeneralFormData. Inserts replace by key, and delete clears the rows
 * of every user.
 */
package com.evvevio.database

import com.evvevio.model.GeneralFormData

class GeneralQuestionRepository(private val formDao: GeneralFormListDao) {

    suspend fun insert(form: GeneralFormData) {
        formDao.insert(form)
    }
    suspend fun delete() {
        formDao.deleteAll()
    }
}
