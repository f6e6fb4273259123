/*
 * Room access for declaration text rows, with replacing inserts, removal of every row or of one
 * org's rows, and a blocking read of all rows sorted by org_id descending.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvevio.model.DeclarationText

@Dao
interface DeclarationTextDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(declarationText: DeclarationText)

    @Query("DELETE FROM declaration_text")
    fun deleteAll()

    @Query("DELETE FROM declaration_text WHERE org_id= :orgid")
    fun delete(orgid:Long?)

    @Query("Select * FROM declaration_text ORDER BY org_id DESC")
    fun getOrderedDeclarations(): List<DeclarationText>
}
