package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvevio.model.GeneralFormData

@Dao
interface GeneralFormListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(form: GeneralFormData)

    @Query("DELETE FROM general_form")
    fun deleteAll()

    @Query("DELETE FROM general_form WHERE user_id = :userId")
     fun deleteAll(userId: Long?)

    /**
     * Yields only the first row of the ordered result, the one with the highest org_form_id, or
     * null when the user has none.
     */
    @Query("SELECT * FROM general_form WHERE user_id = :userId ORDER BY org_form_id DESC")
     fun getAlphabetizedForm(userId: Long?): GeneralFormData?
}
