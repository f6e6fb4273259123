/*
 * A mutable result holder where only ruleHour lacks a default and must be passed.
 */
package com.evvevio.model

data class RestBlockResult(var isRequired: Boolean = false,
    var passed: Boolean = false,
    var type: Int = 0,
    var ruleHour: Float

    )
