/*
 * Describes one form section: its order, display flags, active state, and the questions and
 * checklist items it holds, either of which may be null.
 */
package com.evvevio.model

data class Section(val id : Long,
                   val userId : Long?,
                   val formId : Long?,
                   val sequence : Int,
                   val displayAuto : Boolean,
                   val displayControlText : String?,
                   val text : String?,
                   val active : Boolean,
                   val questions : ArrayList<Question>?,
                   val checkList : ArrayList<Question>?
                   ){
}
