package com.evvevio.model

import com.google.gson.annotations.SerializedName

/*
Holds section details and answers.
 */
data class SectionSubmission(@SerializedName("id") val id : Long,
                             @SerializedName("userId") val userId : Long?,
                             @SerializedName("formId") val formId : Long?,
                             @SerializedName("sectionId") val sectionId : Long,
                             @SerializedName("sectionDisplayed") val sectionDisplayed : Boolean,
                             @SerializedName("answers") val answers : ArrayList<Answer>,
                             @SerializedName("sectionTotal") var sectionTotal: Int = 0,
                             @SerializedName("sectionPass") var sectionPass: Int = 0
                             ){
}
