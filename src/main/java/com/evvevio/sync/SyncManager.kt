/*
 * Deletes locally stored records after the server has accepted them. A sync caller reports
 * completion with a tag, and onSyncCompleted maps that tag to one database DAO and calls its
 * deleteSyncedEntity on a background dispatcher. Cleanup runs only when a response is present and
 * application has been set beforehand; otherwise the call returns without touching the database. A
 * completed declaration sync also marks a preference keyed by the current user and shift.
 */
package com.evvevio.sync

import com.evvevio.FLApplication
import com.evvevio.database.FLDatabase
import com.evvevio.model.Driver
import com.evvevio.model.Response
import com.evvevio.network.SyncRequest
import com.evvevio.utils.AppPreference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

object SyncManager {

    /**
     * Must be assigned before any completion arrives; while it is null, onSyncCompleted returns
     * early and no rows are removed.
     */
    var application: FLApplication? = null

    /**
     * Each tag selects one DAO in onSyncCompleted; a tag outside 2000 to 2006 matches no branch,
     * so nothing is deleted.
     */
    const val TAG_SYNC_USER_LOCATION = 2000
    const val TAG_SYNC_DECLARATION = 2001
    const val TAG_SYNC_CHECK_LIST = 2002
    const val TAG_SYNC_RECORD_INCIDENT = 2003
    const val TAG_SYNC_MODE_SWITCH = 2004
    const val TAG_SYNC_BREACH = 2005
    const val TAG_SYNC_GENERAL_FORM = 2006

    /**
     * Parent of every cleanup coroutine; they start on the main thread and wait on
     * Dispatchers.Default for database work, so a failed cleanup ends in the catch below.
     */
    private val job = Job()
    val coroutineContext: CoroutineContext = job + Dispatchers.Main

    fun onSyncCompleted(tag: Int, requestObject: SyncRequest, error: Throwable?, response: Response?) {
        if (null != response) {
            //Data synced successfully with server

            //let's run on background thread and delete successful data from database

            val app = application ?: return

            // A new scope is built per call but shares job as its parent, so every cleanup
            // coroutine hangs off the same Job.
            CoroutineScope(coroutineContext).launch {
                try {
                    withContext(Dispatchers.Default) {
                        when(tag){
                            TAG_SYNC_USER_LOCATION -> {
                                FLDatabase.getDatabase(app).vehicleLocationDao().deleteSyncedEntity()
                            }

                            TAG_SYNC_DECLARATION -> {
                                FLDatabase.getDatabase(app).declarationDao().deleteSyncedEntity()

                                //update pref with key user_ID and shift id
                                val key = String.format("%s_%s_PREF_KEY_DECLARATION_STATUS", Driver.userId.toString(), Driver.shiftId.toString())
                                // The key joins the user and shift ids, e.g. userId 7 and shiftId
                                // 3 give 7_3_PREF_KEY_DECLARATION_STATUS. It is saved only after
                                // the delete returns, since a throw there jumps straight to the
                                // catch.
                                AppPreference.save(key, true)
                            }

                            TAG_SYNC_CHECK_LIST -> {
                                FLDatabase.getDatabase(app).checkListDao().deleteSyncedEntity()
                            }

                            TAG_SYNC_RECORD_INCIDENT -> {
                                FLDatabase.getDatabase(app).incidentDao().deleteSyncedEntity()
                            }

                            TAG_SYNC_MODE_SWITCH -> {
                                FLDatabase.getDatabase(app).workDiaryDao().deleteSyncedEntity()
                            }

                            TAG_SYNC_BREACH -> {
                                FLDatabase.getDatabase(app).breachDao().deleteSyncedEntity()
                            }

                            TAG_SYNC_GENERAL_FORM -> {
                                FLDatabase.getDatabase(app).generalFormDao().deleteSyncedEntity()
                            }
                        }
                    }
                }catch (ex: Exception){
                    // failures are ignored
                }
            }
        }
    }
}
