/*
 * A process-wide singleton holds the current driver session's ids, names and diary settings as
 * mutable state, plus rest and work status codes.
 */
package com.evvevio.model

import com.evvevio.BuildConfig
import java.util.TimeZone

object Driver {

    const val REST_VALID = 0
    const val REST_INVALID = 1
    const val REST_BREACH = 2
    const val WORK_INVALID = 3

    var logFileName: String = ""

    var userId: Long? = -1L
    var loginId: Long? = -1L
    var shift: Long? = -1L
    var orgId: Long? = -1L
    var vehicleId: Long? = -1L

    var userName = ""
    var vehicleName = ""

    var workDiaryID: Long? = 0L
    var hourRule = ""
    /**
     * Read once, when the object is first initialised, so later changes to the device zone are not
     * picked up.
     */
    var timeZone: String = TimeZone.getDefault().id

    // Mock builds always report shift 1
    val shiftId: Long?
        get() {
            return if (BuildConfig.FLAVOR == "mock") 1L else shift
        }

    /**
     * Sets the session ids back to -1, names to empty and workDiaryID to 0, while vehicleId,
     * logFileName, hourRule and timeZone keep their values.
     */
    fun refresh() {
        userId = -1L
        loginId = -1L
        shift = -1L
        orgId = -1L

        userName = ""
        vehicleName = ""

        workDiaryID = 0L
    }

}
