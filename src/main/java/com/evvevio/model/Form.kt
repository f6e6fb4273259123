package com.evvevio.model

/**
 * Only id, userId and name may be null; description and sections are required.
 */
data class Form(
        val id: Long?,
        val userId: Long?,
        val name: String?,
        val description: String,
        val sections: ArrayList<Section>)
