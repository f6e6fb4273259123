/*
 * Forwards incident inserts to IncidentDao and clears the entire incident table on delete.
 */
package com.evvevio.database

import com.evvevio.model.Incident

class IncidentRepository(private val dao: IncidentDao) {

    suspend fun insert(incidentRequest: Incident) {
        dao.insert(incidentRequest)
    }

    suspend fun delete() {
        dao.deleteAll()
    }
}
