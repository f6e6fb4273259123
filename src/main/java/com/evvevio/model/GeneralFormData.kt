package com.evvevio.model

/**
 * Both fields are nullable, so either may be absent.
 */
data class GeneralFormData(
    val id: Long?,
    val data: String?
)
