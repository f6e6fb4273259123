/*
 * Holds one fatigue rule: an id plus optional checklist flag, owner, hour and day totals, and rule
 * type.
 */
package com.evvevio.model

data class FatigueRule (val id: Long,
                        val checkListStatus: Boolean? = false,
                        val userId: Long? = 0L,
                        val totalHour: Double? = null,
                        val totalDay: Double? = null,
                        val fatigueRuleType: String? = null
)
