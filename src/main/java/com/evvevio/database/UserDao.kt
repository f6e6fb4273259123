/*
 * Room DAO for user_table. Insert replaces any row with the same primary key. The two LiveData
 * queries return either all users or those with one organizationid, and Room re-emits them when
 * the table changes; getUsers reads once and returns a plain list.
 */
package com.evvevio.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.User

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    @Update
    fun update(user: User)

    @Query("DELETE FROM user_table")
    fun deleteAll()

    @Query("SELECT * FROM user_table")
    fun getUsersLiveData(): LiveData<List<User>>

    /**
     * Same method name as the unfiltered query, but only rows whose organizationid equals orgid.
     */
    @Query("SELECT * FROM user_table WHERE organizationid=:orgid")
    fun getUsersLiveData(orgid: Long): LiveData<List<User>>

    @Query("select * from user_table")
    fun getUsers(): List<User>
}
