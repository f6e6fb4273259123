/*
 * Binds a DeclarationDao to one shift and exposes its declarations newest first as LiveData. Note
 * that delete clears the whole table, not only that shift.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import com.evvevio.model.Declaration

class DeclarationRepository(shiftId: Long?, private val dao: DeclarationDao) {

    val allSubmissions: LiveData<List<Declaration>> = dao.getOrderedDeclarations(shiftId)

    suspend fun insert(signature: Declaration) {
        dao.insert(signature)
    }

    suspend fun delete() {
        dao.deleteAll()
    }
}
