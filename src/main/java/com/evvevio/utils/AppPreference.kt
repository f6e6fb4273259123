/*
 * Stores and reads app settings in one private SharedPreferences file, named by the app_name
 * string resource and opened when the object is first touched. The typed getters return a fixed
 * default (false, 0, 0f or an empty string) unless an overload takes one. Each save overload
 * writes through a single shared editor and commits at once. Keys holding %s are templates that
 * callers fill in with String.format before reading or writing.
 */
package com.evvevio.utils

import android.content.Context
import android.content.SharedPreferences

import com.evvevio.FLApplication
import com.evvevio.R

object AppPreference {

    /**
     * Keys without placeholders are used as they stand, so each one names exactly one stored
     * entry.
     */
    const val PREF_KEY_IS_DEVICE_REGISTERED = "PREF_KEY_IS_DEVICE_REGISTERED"
    const val PREF_KEY_ALERT_TIME = "PREF_KEY_ALERT_TIME"
    const val PREF_KEY_ALERT_FOR_DECLARATION = "PREF_KEY_ALERT_FOR_DECLARATION"
    const val PREF_KEY_ALERT_FOR_DECLARATION_TIME = "PREF_KEY_ALERT_FOR_DECLARATION_TIME"
    const val PREF_KEY_ALERT_FOR_MOVING_MAJOR_FAILURE = "PREF_KEY_ALERT_FOR_MOVING_MAJOR_FAILURE"
    const val PREF_KEY_ALERT_FOR_MOVING_MAJOR_FAILURE_TIME = "PREF_KEY_ALERT_FOR_MOVING_MAJOR_FAILURE_TIME"
    const val PREF_KEY_ALERT_NO_CHECK_LIST_SUBMITTED = "PREF_KEY_ALERT_NO_CHECK_LIST_SUBMITTED"
    const val PREF_KEY_ALERT_REPORTED_MAJOR_FAILURE_TIME = "PREF_KEY_ALERT_REPORTED_MAJOR_FAILURE_TIME"
    /**
     * Two-placeholder template: String.format(key, "a", "b") gives
     * "a_b_PREF_KEY_IDLE_IN_WORK_START_TIME", so each pair of values gets its own entry.
     */
    const val PREF_KEY_IDLE_IN_WORK_START_TIME = "%s_%s_PREF_KEY_IDLE_IN_WORK_START_TIME"
    const val PREF_KEY_REST_MODE_SWITCH_START_TIME = "%s_%s_PREF_KEY_REST_MODE_SWITCH_START_TIME"
    const val PREF_KEY_DECLARATION_STATUS = "%s_%s_PREF_KEY_DECLARATION_STATUS"
    const val PREF_KEY_CHECK_LIST_STATUS = "%s_%s_PREF_KEY_CHECK_LIST_STATUS"
    /**
     * Same text as the tail of PREF_KEY_CHECK_LIST_STATUS but with no placeholders, so it never
     * matches a formatted key.
     */
    const val PREF_KEY_CHECK_LIST_STATUS_NEW = "PREF_KEY_CHECK_LIST_STATUS"
    const val PREF_KEY_SWITCH_TO_REST_START_TIME = "PREF_KEY_SWITCH_TO_REST_START_TIME"
    /**
     * One-placeholder template: formatting it with "x" gives "PREF_KEY_USER_WORK_TIME_x".
     */
    const val PREF_KEY_USER_WORK_TIME = "PREF_KEY_USER_WORK_TIME_%s"
    const val PREF_KEY_USER_REST_TIME = "PREF_KEY_USER_REST_TIME_%s"
    const val PREF_KEY_USER_LOGIN_TIME = "PREF_KEY_USER_LOGIN_TIME"
    const val PREF_KEY_BREACH_LOGIN_TIME = "PREF_KEY_BREACH_LOGIN_TIME"
    const val PREF_KEY_SPEED_GREATER_IN_REST_MODE = "PREF_KEY_SPEED_GREATER_IN_REST_MODE"
    const val PREF_KEY_ALERT_TO_WORK_MODE = "PREF_KEY_ALERT_TO_WORK_MODE"
    const val PREF_KEY_ALERT_TO_REST_MODE = "PREF_KEY_ALERT_TO_REST_MODE"
    const val PREF_KEY_SPEED_0_IN_WORK_MODE = "PREF_KEY_SPEED_0_IN_WORK_MODE"
    const val PREF_KEY_BREACH_DRIVE_IN_REST = "PREF_KEY_BREACH_DRIVE_IN_REST"
    const val PREF_KEY_BREACH_REPORTED_MAJOR_FAILURE_TIME = "PREF_KEY_BREACH_REPORTED_MAJOR_FAILURE_TIME"
    const val PREF_KEY_BREACH_REPORTED_DECLARATION_TIME = "PREF_KEY_BREACH_REPORTED_DECLARATION_TIME"
    const val PREF_LAST_BREACH_RECORDED_TIME = "PREF_LAST_BREACH_RECORDED_TIME"
    const val PREF_NO_LONG_NIGHT_ALERT_DISPLAYED = "PREF_NO_LONG_NIGHT_ALERT_DISPLAYED"
    const val PREF_LESS_LONG_NIGHT_ALERT_DISPLAYED = "PREF_LESS_LONG_NIGHT_ALERT_DISPLAYED"
    const val PREF_LONG_NIGHT_TIME_AVAILABLE = "PREF_LONG_NIGHT_TIME_AVAILABLE"


    /**
     * auto night theme switch start time key
     * */
    const val PREF_AUTO_NIGHT_THEME_START_TIME = "KEY_CUSTOM_NIGHT_MODE_FROM"
    /**
     * Auto night theme switch end time key
     * */
    const val PREF_AUTO_NIGHT_THEME_END_TIME = "KEY_CUSTOM_NIGHT_MODE_TO"
    /**
     * Theme preference key
     * */
    const val PREF_KEY_THEME = "PREF_KEY_THEME"

    /**
     * Key for setting the rest finished
     */
    const val PREF_REST_FINISHED = "PREF_REST_FINISHED"

    /**
     * FLApplication.appContext must already be set when this object initializes, or the !! throws
     * and initialization fails. Renaming app_name points this at a different, empty file.
     */
    private val preference: SharedPreferences = FLApplication.appContext!!.getSharedPreferences(
        FLApplication.appContext!!.getString(R.string.app_name), Context.MODE_PRIVATE
    )
    /**
     * Puts collect in this one editor, and each save commits straight after its put, so every
     * write is persisted before save returns.
     */
    private val editor: SharedPreferences.Editor = preference.edit()

    const val PREF_KEY_CHECK_LIST_REQUIRED = "%s_%s_PREF_KEY_CHECK_LIST_REQUIRED"
    const val PREF_KEY_CHECK_LIST_PASSED = "%s_%s_PREF_KEY_CHECK_LIST_PASSED"

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean {
        return preference.getBoolean(key, false)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preference.getBoolean(key, defValue)
    }

    /**
     * commit() writes to disk synchronously on the calling thread; its Boolean success result is
     * ignored here.
     */
    fun save(key: String, isEnabled: Boolean) {
        editor.putBoolean(key, isEnabled)
        editor.commit()
    }


    /**
     * A stored 0 and a missing key both return 0; use the overload with defValue to tell them
     * apart.
     */
    fun getInt(key: String): Int {
        return preference.getInt(key, 0)
    }

    fun getInt(key: String, defValue: Int): Int {
        return preference.getInt(key, defValue)
    }

    fun save(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     * Reading a key that was stored with a different type, such as a Long read with getInt, throws
     * ClassCastException.
     */
    fun getLong(key: String): Long {
        return preference.getLong(key, 0)
    }

    fun save(key: String, value: Long) {
        editor.putLong(key, value)
        editor.commit()
    }

    /**
     * The name differs from the save overloads, so callers must use saveFloat to store a Float.
     */
    fun saveFloat(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.commit()
    }

    fun getFloat(key: String): Float {
        return preference.getFloat(key, 0f)
    }

    /**
     * A missing key gives an empty string rather than null.
     */
    fun getString(key: String): String? {
        return preference.getString(key, "")
    }

    fun save(key: String, value: String) {
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Removes every entry in this file, including plain and formatted keys, and commits
     * synchronously.
     */
    fun clear() {
        editor.clear().commit()
    }
}
