/*
 * Exposes all incident types as LiveData without any filtering, and forwards replacing inserts and
 * full-table deletes to IncidentTypeDao.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import com.evvevio.model.IncidentType

class IncidentTypeRepository(userId:Long? , private val incidentTypeDao: IncidentTypeDao) {
    val allTypes: LiveData<List<IncidentType>> = incidentTypeDao.getIncidentTypes()

    suspend fun insert(incidentType: IncidentType) {
        incidentTypeDao.insert(incidentType)
    }

    suspend fun delete() {
        incidentTypeDao.deleteAll()
    }

}
