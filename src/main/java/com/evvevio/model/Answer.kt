/*
 * Room entity for the answer table, also mapped by Gson, that records one user's answer to a
 * question within a section, along with a fail type.
 */
package com.evvevio.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "answer")
data class Answer(
    @field:SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    @field:SerializedName("userId")
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    @field:SerializedName("sectionId")
    val sectionId: Long,
    @field:SerializedName("questionId")
    @ColumnInfo(name = "question_id")
    val questionId: Long,

    @field:SerializedName("failType")
    val failType: Int,
    @field:SerializedName("answerBoolean")
    var answerBoolean: Boolean? = null,

    @field:SerializedName("answerValue")
    var answerValue: String? = null,

    @field:SerializedName("comment")
    var comment: String? = null
)
