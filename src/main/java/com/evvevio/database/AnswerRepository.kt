/*
 * Binds an AnswerDao to one user and exposes that user's answers, ordered by question id, as
 * LiveData, while forwarding inserts to the DAO.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import com.evvevio.model.Answer

class AnswerRepository(userId:Long , private val answerDao: AnswerDao) {
    val allAnswers: LiveData<List<Answer>> = answerDao.getAnswers(userId)

    suspend fun insert(answer: Answer) {
        answerDao.insert(answer)
    }

}
