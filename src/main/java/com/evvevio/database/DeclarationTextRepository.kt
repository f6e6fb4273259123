/*
 * Forwards declaration text inserts and per-org deletes to DeclarationTextDao. A null org id
 * matches no rows under the org_id = comparison.
 */
package com.evvevio.database

import com.evvevio.model.DeclarationText

class DeclarationTextRepository(private val declarationTextDao: DeclarationTextDao) {

    suspend fun insert(declarationText: DeclarationText) {
        declarationTextDao.insert(declarationText)
    }

    suspend fun delete(orgId:Long?) {
        declarationTextDao.delete(orgId)
    }
}
