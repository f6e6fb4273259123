package com.evvevio.model

/**
 * Has no Gson annotations, so these names are not tied to server keys.
 */
data class DeclarationText(
    val id: Long,
    val organisationID: Long,
    val declaration: String,
    val sequence: Int
)
