/*
 * Room data-access interface for answer rows, with replacing inserts, per-user reads observed as
 * LiveData, and deletes that clear either every user's answers or only one user's.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvevio.model.Answer

@Dao
interface AnswerDao {
    /**
     * REPLACE overwrites a row whose key already exists, so saving an answer again updates it
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
     fun insert(answer: Answer)

    @Query("SELECT * FROM answer WHERE user_id = :userId ORDER BY question_id")
     fun getAnswers(userId: Long): LiveData<List<Answer>>


    @Query("SELECT * FROM answer WHERE user_id = :userId AND question_id = :questionId")
    fun getAnswers(userId: Long, questionId: Long): LiveData<List<Answer>>

    @Query("DELETE FROM answer")
    fun deleteAll()

    @Query("DELETE FROM answer WHERE user_id = :userId")
     fun deleteAll(userId: Long)
}
