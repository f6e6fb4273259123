/*
 * Holds the unfiltered user LiveData, fetched once at construction, and forwards inserts to
 * UserDao.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import com.evvevio.model.User

class UserRepository(private val userDao: UserDao) {
    val allUsers: LiveData<List<User>> = userDao.getUsersLiveData()

    suspend fun insert(user: User) {
        userDao.insert(user)
    }
}
