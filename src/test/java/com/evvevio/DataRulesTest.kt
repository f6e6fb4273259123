package com.evvevio

import com.evvevio.AppHost.io
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.localDateToUTCDateString
import com.evvevio.extensions.getDifferenceInMinutes
import com.evvevio.extensions.serverDate
import com.evvevio.extensions.serverDateString
import com.evvevio.model.ActionHours
import com.evvevio.model.Block
import com.evvevio.model.CheckList
import com.evvevio.model.Driver
import com.evvevio.model.UserResult
import com.evvevio.viewmodel.UserViewModel
import com.google.gson.Gson
import java.util.Date
import com.evvevio.model.FatigueRule
import com.evvevio.model.Parameter
import com.evvevio.model.User
import com.evvevio.utils.AppPreference
import com.evvevio.utils.DataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the jobs rest on: settings from the server's parameters, the Room tables the offline
 * work goes through, and the date rules of the checklist timer.
 */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    @Before
    fun reset() = AppHost.reset()

    private fun parameter(controlKey: String, value: String) = Parameter(1, "", controlKey, "", value, true, 10)

    @Test
    fun parametersMapControlKeysToSettingsAsNumberOrText() {
        DataProvider.buildSettings(AppHost.app, arrayListOf(
            parameter("PrestartChecklistElapseTime", "45"),
            parameter("CompletePrestartChecklist", "true"),
            parameter("NightModeFrom", "21:30"),
            parameter("NotAControlKey", "99")
        ))
        assertEquals(45, AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME"))
        assertEquals("true", AppPreference.getString("KEY_COMPLETE_PRESTART_CHECKLIST"))
        assertEquals("21:30", AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM"))
        assertEquals(-1, AppPreference.getInt("NotAControlKey", -1))
        // defaults fill only what is unset, so the server's values stay
        DataProvider.buildDefaultSettings(AppHost.app)
        assertEquals(45, AppPreference.getInt("KEY_PRESTART_CHECKLIST_ELAPSE_TIME"))
    }

    @Test
    fun roomKeepsOneRowPerKeyAndDeletesOnlySyncedRows() {
        val db = FLDatabase.getDatabase(AppHost.app)
        val rule = FatigueRule(0, true, 501, 8.0, 1.0, "Standard")
        io {
            db.userDao().insert(User(501, 10, "Alex", "Driver", "Truck 7", 700, rule, "UTC"))
            db.userDao().insert(User(501, 10, "Alex", "Driver", "Truck 8", 700, rule, "UTC"))
        }
        val users = io { db.userDao().getUsers() }
        assertEquals(1, users.size)
        assertEquals("Truck 8", users[0].vehicleName)
        assertEquals(rule, users[0].driverFatigueRule)

        io {
            db.checkListDao().insert(CheckList(1, 501, "Alex", 41, 700, "2026-12-17T10:00:00", "{}", true, synced = false))
            db.checkListDao().insert(CheckList(2, 501, "Alex", 41, 700, "2026-12-17T11:00:00", "{}", true, synced = true))
        }
        assertEquals(listOf(1L), io { db.checkListDao().getSyncableList() }.map { it.id })
        io { db.checkListDao().deleteSyncedEntity() }
        assertEquals(listOf(1L), io { db.checkListDao().getSyncableList() }.map { it.id })
        assertEquals(1, io { db.checkListDao().getSyncableList(true) }.size + io { db.checkListDao().getSyncableList() }.size)
    }

    @Test
    fun checklistTimerDatesReadServerTimeAndCountWholeMinutes() {
        val submitted = serverDate("2026-12-17T08:00:00")!!
        assertEquals(90L, submitted.getDifferenceInMinutes(serverDate("2026-12-17T09:30:59")))
        // nothing submitted yet: no date, so the checklist counts as due
        assertNull(serverDate(""))
        // an incident's local date and time is sent as UTC
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Australia/Sydney"))
        try {
            assertEquals("2026-12-16T22:30:00", "12-17-2026T09:30 AM".localDateToUTCDateString("MM-dd-yyyy'T'hh:mm a"))
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun signInKeepsAChecklistTheServerCountsDoneWithoutItsTime() {
        // the server says the checklist is done but sends no time, and none was stored before
        val result = Gson().fromJson("""{"DriverID":501,"OrganisationID":10,"VehicleName":"Truck 7","DriverFatigueRule":{"ChecklistStatus":true}}""", UserResult::class.java)
        UserViewModel(AppHost.app).saveUserData(result)
        assertTrue(AppPreference.getBoolean("${Driver.userId}_${Driver.shiftId}_PREF_KEY_CHECK_LIST_STATUS"))
    }

    @Test
    fun workHoursSumWithoutALimitAndCountADayWorkedThrough() {
        val hour = 3600_000L
        val from = Date(System.currentTimeMillis() - 48 * hour)
        val block = Block(0.0, Date(from.time - hour).serverDateString(), Date(from.time + 25 * hour).serverDateString(), 0)
        // no limit date: every block counts
        assertEquals(26 * 3600L, ActionHours(26.0, arrayListOf(block)).sumOfBlockSecondsAfterDate(null))
        // the first day is worked from before its start to after its end: twelve hours and more of it are long work
        assertTrue(ActionHours(26.0, arrayListOf(block)).measureLongTimeWorkForEachDay(from) >= 720)
    }
}
