package com.evvevio

import com.evvevio.AppHost.runUntil
import com.evvevio.controllers.DashBoardActivity
import com.evvevio.database.FLDatabase
import com.evvevio.model.Breach
import com.evvevio.model.CheckList
import com.evvevio.model.Declaration
import com.evvevio.model.Driver
import com.evvevio.network.SwitchModeParentRequest
import com.evvevio.sync.NetworkSchedulerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J10: records stored offline are posted when the sync runs, and the rows the server accepted
 * are deleted.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineSyncTest {

    @Before
    fun reset() = AppHost.reset()

    private fun <T> io(block: () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    @Test
    fun storedRecordsArePostedAndDeleted() {
        val db = FLDatabase.getDatabase(AppHost.app)
        io {
            db.checkListDao().insert(CheckList(1, 501, "Alex", 41, 700, "2026-12-17T10:00:00", "{\"Sections\":[]}", true, synced = false))
            db.declarationDao().insert(Declaration(1, 501, "Alex", 10, 700, 31, "c2lnbmF0dXJl", "", "2026-12-17T10:00:00", false))
        }
        val server = AppHost.server()
        val before = server.received["api/FormData/SaveCheckList"]?.size ?: 0
        // the dashboard registers the sync pipelines and starts the service
        AppHost.start(DashBoardActivity::class.java)
        assertTrue(io { NetworkSchedulerService.isSyncRequired() })
        NetworkSchedulerService.sendOfflineDataToServer()
        assertTrue(runUntil { (server.received["api/FormData/SaveCheckList"]?.size ?: 0) > before })
        // the server's answers reach SyncManager, which deletes the sent rows
        runUntil(5) { false }
        assertTrue(io { db.checkListDao().getSyncableList(true).isEmpty() && db.declarationDao().getSyncableList(true).isEmpty() })
        assertTrue(io { db.checkListDao().getSyncableList() }.isEmpty())
        assertEquals("Alex", server.received["api/DriverDeclaration/AddDriverDeclaration"]!!.last()["UserName"].asString)
    }

    @Test
    fun eachEntityMeetsItsOwnRequestType() {
        AppHost.start(DashBoardActivity::class.java)
        val lists = listOf(NetworkSchedulerService.syncList, NetworkSchedulerService.syncRequest, NetworkSchedulerService.apiList,
            NetworkSchedulerService.updateMethods, NetworkSchedulerService.deleteMethods)
        assertTrue(lists.all { it.size == NetworkSchedulerService.syncList.size })
        // a breach row is read by the breach entry, and the work diary has its batched request
        io { FLDatabase.getDatabase(AppHost.app).breachDao().insert(Breach(1, "d", 700, 501, 3, "2026-12-17T10:00:00", "", "", false)) }
        val breachIndex = NetworkSchedulerService.syncList.indexOfFirst { entry -> io { entry() }.any { it is Breach } }
        assertEquals(2005, NetworkSchedulerService.syncRequest[breachIndex].getTag())
        assertTrue(NetworkSchedulerService.syncRequest.any { it is SwitchModeParentRequest })
        assertEquals(-1L, Driver.vehicleId)
    }
}
