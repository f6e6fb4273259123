/*
 * An observable data-binding model for one parameter with a name, an integer type and value, and a
 * string key. Every property setter stores the new value and then notifies listeners through
 * BaseObservable. The companion object holds string key constants whose values equal their own
 * names.
 */
package com.evvevio.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

/**
 * Constructor values go straight into the backing fields, so building an instance sends no change
 * notification.
 */
class DriverParameter(
        name: String, type: Int, value: Int, key: String
) : BaseObservable() {

    /**
     * Keys must stay distinct strings, since two constants with equal values could not be told
     * apart wherever they are used as keys.
     */
    companion object {
        const val KEY_DRIVER_ID = "KEY_DRIVER_ID"
        const val KEY_LOGIN_ID = "KEY_LOGIN_ID"
        const val KEY_LAST_DRIVER_ID = "KEY_LAST_DRIVER_ID"
        const val KEY_LAST_VEHICLE_ID = "KEY_LAST_VEHICLE_ID"

        const val KEY_MOVING_SPEED_WITH_MAJOR_FAILURE = "KEY_MOVING_SPEED_WITH_MAJOR_FAILURE"
        const val KEY_INTERVAL_TO_DISPLAY_ALERT_FOR_REST_MODE = "KEY_INTERVAL_TO_DISPLAY_ALERT_FOR_REST_MODE"

        const val KEY_MAJOR_FAILURE = "KEY_MAJOR_FAILURE"

        const val KEY_IDLE_IN_WORK_MODE_TO_LOGOUT = "KEY_IDLE_IN_WORK_MODE_TO_LOGOUT"


        const val KEY_IDLE_IN_WORK_MODE = "KEY_IDLE_IN_WORK_MODE"

        const val KEY_COMPLETE_PRESTART_CHECKLIST = "KEY_COMPLETE_PRESTART_CHECKLIST"

        const val KEY_TOTAL_WORKED_HOURS = "KEY_TOTAL_WORKED_HOURS"
        const val KEY_USER_MODE = "KEY_USER_MODE"
        const val KEY_LAST_ACTIVE_TIME = "KEY_LAST_ACTIVE_TIME"

        const val KEY_TIME_CHANGE_RED = "KEY_TIME_CHANGE_RED"

        const val KEY_KNOW_LOCATION_LATITUDE = "KEY_KNOW_LOCATION_LATITUDE"
        const val KEY_KNOW_LOCATION_LONGITUDE = "KEY_KNOW_LOCATION_LONGITUDE"

        const val KEY_ALERT_BEFORE_BREAK = "KEY_ALERT_BEFORE_BREAK"
        const val KEY_ALERT_BEFORE_BREAK_ALERT_DISPLAYED = "KEY_ALERT_BEFORE_BREAK_ALERT_DISPLAYED"
        const val KEY_ALERT_BEFORE_BREAK_ALERT_DISPLAYED_RED = "KEY_ALERT_BEFORE_BREAK_ALERT_DISPLAYED_RED"

        const val KEY_PRESTART_CHECKLIST_LAST_SUBMITTED = "KEY_PRESTART_CHECKLIST_LAST_SUBMITTED"
        const val KEY_PRESTART_CHECKLIST_ELAPSE_TIME = "KEY_PRESTART_CHECKLIST_ELAPSE_TIME"


        const val KEY_USER_PAUSE_MODE = "KEY_USER_PAUSE_MODE"

        const val KEY_SPEED_SIMULATION = "KEY_SPEED_SIMULATION"

        const val KEY_SHIFT_TYPE_BASIC = "KEY_SHIFT_TYPE_BASIC"

        const val PREF_KEY_BREACH_NO_DECLARATION_MOVING_THRESHOLD = "PREF_KEY_BREACH_NO_DECLARATION_MOVING_THRESHOLD"

        const val PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD = "PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD"

    }

    /**
     * notifyChange reports that all properties changed, so any bound view re-reads every field,
     * not only type.
     */
    @set:Bindable
    var type: Int = type
        set(value) {
            field = value
            // Runs after the assignment so listeners that re-read the property see the new value,
            // and it fires even when the value is unchanged.
            notifyChange()
        }

    @set:Bindable
    var name: String = name
        set(value) {
            field = value
            notifyChange()
        }

    @set:Bindable
    var value: Int = value
        set(value) {
            field = value
            notifyChange()
        }

    @set:Bindable
    var key: String = key
        set(value) {
            field = value
            notifyChange()
        }
}
