/*
 * Holds a form section read from JSON, with Gson mapping capitalized keys onto the properties.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

/**
 * Only checklist and questions are declared nullable, so code using them must handle a missing
 * list.
 */
data class SectionResult(@SerializedName("Name") val name : String,
                         @SerializedName("SectionId") val sectionId : Long,
                         @SerializedName("DisplayAlways") val displayAlways : Boolean,
                         @SerializedName("DisplayControlText") val displayControlText : String,
                         @SerializedName("Checklist") val checklist : ArrayList<QuestionResult>?,
                         @SerializedName("Questions") val questions : ArrayList<QuestionResult>?
                   ){
}
