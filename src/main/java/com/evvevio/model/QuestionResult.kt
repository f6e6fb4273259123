package com.evvevio.model

import com.google.gson.annotations.SerializedName

/**
 * positiveAnswerIndex  - index of the answer that denotes positive-result from the list of [selectOptions]
 */
data class QuestionResult(
    @SerializedName("QuestionId")
    val questionId: Long,
    @SerializedName("QuestionText")
    val questionText: String,
    @SerializedName("QuestionTypeId")
    val questionTypeId: Int,
    @SerializedName("FailType")
    val failType: Int,
    @SerializedName("PositiveAnswerIndex")
    val positiveAnswerIndex: Int = 0,
    @SerializedName("SelectOptions")
    val selectOptions: Array<String>
)
