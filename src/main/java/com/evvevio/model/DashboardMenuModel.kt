/*
 * Serializable, Gson-mapped menu entry whose title and integer icon both default to null.
 */
package com.evvevio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DashboardMenuModel(
    @SerializedName("title")
    var title:String?=null,
    @SerializedName("icon")
    var icon: Int?=null
):Serializable
