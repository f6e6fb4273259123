package com.evvevio.model

/**
 * id            - question unique id.
 * userId        - user to which the question belongs to.
 * failType      - 0 = None, 1 = Minor Failure, 2 = Major Failure
 * sequence      - order index
 * isCheckList   - return true if it is a check-list question.
 * options       - answer options for the type of question
 *
 */
data class Question(
    val id: Long,
    val userId: Long?,
    val sectionId: Long,
    val text: String,
    val typeId: Int,
    val failType: Int,
    val sequence: Int,
    val isCheckList: Boolean,
    val options: Array<String>?,
    var positiveAnswerIndex: Int
)
