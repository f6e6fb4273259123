/*
 * Gson fills one declaration entry from the JSON keys named in SerializedName, and CreatedDate and
 * UpdatedDate stay raw, unparsed strings.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class DeclarationResult(
    @SerializedName("OrganisationID") val organisationID: Long,
    @SerializedName("DeclarationID") val declarationID: Long,
    @SerializedName("Declaration") val declaration: String,
    @SerializedName("Order") val order: Int,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("UpdatedDate") val updatedDate: String
)
