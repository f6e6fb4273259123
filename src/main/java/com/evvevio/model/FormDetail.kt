/*
 * Gson target for a form body holding its Sections array.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

data class FormDetail (@SerializedName("Sections") val sections: ArrayList<SectionResult>)
