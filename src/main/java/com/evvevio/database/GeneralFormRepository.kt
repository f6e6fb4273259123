/*
 * Forwards general form inserts to GeneralFormDao, replacing any row that has the same key.
 */
package com.evvevio.database

import com.evvevio.model.GeneralForm

class GeneralFormRepository(private val generalFormDao: GeneralFormDao) {

    suspend fun insert(generalForm: GeneralForm) {
        generalFormDao.insert(generalForm)
    }
}
