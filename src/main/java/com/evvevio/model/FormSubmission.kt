/*
 * Collects one form submission with ids, submit date, device, section answers and a pass flag,
 * under JSON keys matching the property names.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class FormSubmission(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("userId")
        val userId: Long?,
        @SerializedName("formId")
        var formId: Long?,
        @SerializedName("submitDate")
        var submitDate: String,
        @SerializedName("submittedSections")
        val submittedSections: ArrayList<SectionSubmission>,
        @SerializedName("deviceId")
        val deviceId: String,
        @SerializedName("isPassed")
        var isPassed: Boolean = false)
