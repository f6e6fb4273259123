/*
 * Work-history POST body that selects one driver and organisation and asks for page PageNo,
 * holding PageRecordCount records, between two date strings.
 */
package com.evvevio.network

import com.google.gson.annotations.SerializedName

data class HistoryRequest(
    @SerializedName("DriverID")val driverID: Long,
    @SerializedName("OrganisationID")val organisationID: Long,
    @SerializedName("PageNo") val pageNo: Long,
    @SerializedName("PageRecordCount")val pageRecordCount: Int,
    @SerializedName("FromDate")val fromDate: String,
    @SerializedName("ToDate")val toDate: String
)
