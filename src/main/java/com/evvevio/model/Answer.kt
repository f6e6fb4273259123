package com.evvevio.model

import com.google.gson.annotations.SerializedName

/**
 * Only the three answer fields are mutable, so they can be filled in after the record is built.
 */
data class Answer(
    @field:SerializedName("id")
    val id: Long,
    @field:SerializedName("userId")
    val userId: Long?,
    @field:SerializedName("sectionId")
    val sectionId: Long,
    @field:SerializedName("questionId")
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
