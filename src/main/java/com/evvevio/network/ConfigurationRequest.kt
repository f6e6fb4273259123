/*
 * Configuration POST body, carrying only the DUID string under the JSON key DUID.
 */
package com.evvevio.network

import com.google.gson.annotations.SerializedName

data class ConfigurationRequest(
    @SerializedName("DUID")val DUID: String
)
