/*
 * Room access for form rows per user, with replacing inserts, deletes across all users or for one
 * user, and a blocking list read ordered by org_form_id descending rather than alphabetically.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvevio.model.Form

@Dao
interface FormDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(form: Form)

    @Query("DELETE FROM form")
    fun deleteAll()

    @Query("DELETE FROM form WHERE user_id = :userId")
     fun deleteAll(userId: Long?)

    @Query("SELECT * FROM form WHERE user_id = :userId ORDER BY org_form_id DESC")
     fun getAlphabetizedForm(userId: Long?): List<Form>
}
