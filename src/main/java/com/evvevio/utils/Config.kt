/*
 * Holds app-wide settings: two mutable thresholds, breach message templates looked up by position,
 * run-mode names, wait intervals in milliseconds, fatigue limits and a logging flag.
 * isTimeAutomatic reads the device's automatic-time setting, using the settings table that matches
 * the running API level.
 */
package com.evvevio.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

object Config {

    /**
     * This can be changed at run time, but the breach messages keep the literal "> 10".
     */
    var speedThreshold = 10.0
    /**
     * 60 * 1000 = 60,000 ms, which is one minute, stored as an Int.
     */
    var workTimeExceedsThreshold = 60 * 1000

    /**
     * The array holds 25 entries at indexes 0 to 24, and callers pick one by position. Inserting
     * an entry shifts every later index. Index 0 has a bare %s, index 1 has "%s minutes" and index
     * 2 has "%s minutes", so the value passed for index 0 must carry its own unit.
     */
    val breachMessages = arrayOf(
        "Speed > 10 for %s without logging in",//0
        "Driver logged in and no declaration submitted with speed > 10 for %s minutes",
        "Vehicle is moving with speed > 0 for %s minutes when major failure",
        "Driver is working without taking 15 minutes of rest in last 5.5 hours",//3
        "Driver is working without taking 15 minutes of rest in last 6.25 hours",
        "Driver is working without taking 30 minutes of rest in last 8 hours",//5
        "Driver is working without taking 30 minutes of rest in last 9 hours",
        "Driver is working without taking 60 minutes of rest in last 11 hours",//7
        "Driver is working without taking 60 minutes of rest in last 12 hours",
        "Driver is working without taking 7 hours of rest in last 24 hours",//9
        "Driver is working without taking 24 hour continuous rest in last 7 days",
        "Driver is working without taking night time rest in last 14 days",//11
        "Driver is working without taking night rest on consecutive days in last 14 days",
        "Driver is working without taking full day rest in last 14 days",//13
        "Driver is moving with speed > 0 in rest mode",
        "Driver exceeds the work time limit in last 5.5 hours",
        "Driver exceeds the work time limit in last 6.25 hours",
        "Driver exceeds the work time limit in last 8 hours",
        "Driver exceeds the work time limit in last 9 hours",
        "Driver exceeds the work time limit in last 11 hours",
        "Driver exceeds the work time limit in last 12 hours",
        "Driver exceeds the work time limit in last 24 hours",
        "Driver exceeds the work time limit in last 7 days",
        "Driver exceeds the work time limit in last 14 days",
        "Driver exceeds the long/night work time limit"
    )


    /**
     * Returns true only when AUTO_TIME is 1; an unset value defaults to 0 and gives false.
     */
    fun isTimeAutomatic(c: Context): Boolean {
        // From API 17 the setting is read from Settings.Global; on older levels it is read from
        // Settings.System.
        return if (Build.VERSION.SDK_INT >= 17) {
            Settings.Global.getInt(c.contentResolver, Settings.Global.AUTO_TIME, 0) == 1
        } else {
            Settings.System.getInt(c.contentResolver, Settings.System.AUTO_TIME, 0) == 1
        }
    }

    /**
     * These four strings name the run modes.
     */
    const val MODE_DEVELOPMENT = "develop"

    const val MODE_STAGING = "staging"

    const val MODE_PRODUCTION = "production"

    const val MODE_MOCK = "mock"

    const val MINIMUM_SPEED_FOR_REST_IN_KM = 5.0

    const val TIMER_STRING_SEPARATOR = "-"

    const val FATIGUE_RULE_JSON = "fatigue_rule.json"

    /*
    Notification Time interval in milli seconds for alerting driver to submit the declaration
     */
    const val WAIT_FOR_DECLARATION: Long = 5 * 60 * 1000
    /**
     * 60 * 1000 = 60,000 ms (one minute). The Int product is widened to Long and fits without
     * overflow.
     */
    const val WAIT_FOR_LOGIN_TIME: Long = 60 * 1000
    const val WAIT_FOR_REST_MODE_SWITCH: Long = 60 * 1000
    /**
     * 2 * 60 * 1000 = 120,000 ms, which is two minutes.
     */
    const val WAIT_FOR_IDLE_ALERT_FOR_LOGOUT: Long = 2 * 60 * 1000

    /**
     * A lower number means a more severe failure, from 0 (high) to 2 (low).
     */
    const val FAIL_TYPE_HIGH = 0
    const val FAIL_TYPE_MEDIUM = 1
    const val FAIL_TYPE_LOW = 2

    /**
     * maximum time to work in last 7 days
     * */
    const val MAX_DRIVE_TIME_7_DAYS_BASIC = 12f
    /**
     * Maximum time to rest in last 7 days
     * */
    const val MAX_REST_TIME_TIME_7_DAYS_BASIC = 24f

    /**
     * minimum time to rest in a fortnight
     * */
    const val MIN_REST_TIME_TIME_14_DAYS_STANDARD = 7f

    /**
     * Starts false and can be switched on at run time.
     */
    var logsEnabled = false

}
