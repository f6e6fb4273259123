/*
 * Holds one mutable rest time as a Long, zero by default.
 */
package com.evvevio.model

data class ValidBlock(var restTime : Long = 0L)
