/*
 * Models one checklist row, with fixed identity and view type and mutable answer, comment,
 * visibility and error state.
 */
package com.evvevio.model

/**
 * Defaults describe an unchecked, unanswered free-text question with an empty options array.
 */
data class CheckListItem  constructor(
    val id: Long,
    val viewType: Int,
    val content: String?,
    val failType:Int,
    var questionType:Int=CheckListType.TYPE_FREETEXT,
    var options:Array<String>?= emptyArray(),
    var isChecked:Boolean=false,
    var answerText: String="",
    var comment: String="",
    var answerBoolean: Boolean=false,
    var selectedOption:String="",
    var dependentSectionId:Long=-1,
    var visibility:Boolean=false,
    var isError:Boolean=false,
    var positiveAnswerIndex:Int=0,
    var promptAnswered:Int=0
):
    RecyclerViewItem()
