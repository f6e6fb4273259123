/*
 * Pushes locally stored entities that are not yet synced to a server when the device regains
 * connectivity. When its job starts, the job service registers a connectivity receiver. Each
 * reconnect that passes the throttle triggers the shared upload routine in the companion. The
 * companion keeps five parallel lists, matched by index: entity suppliers, collecting requests,
 * API calls, persistence methods and outcome handlers, all of which must be filled at the same
 * index before an upload runs.
 */
package com.evvevio.sync

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.SystemClock
import com.evvevio.model.Response
import com.evvevio.network.SyncRequest
import com.evvevio.network.isSingleObjectRequest
import com.evvevio.network.tag
import com.evvevio.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import kotlin.coroutines.CoroutineContext

class NetworkSchedulerService : JobService(), ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Created in onCreate, so it exists before onStartJob registers it and before onDestroy
     * unregisters it.
     */
    private var mConnectivityReceiver: ConnectivityReceiver? = null

    /**
     * Elapsed-realtime stamp of the last reconnect that started an upload; after one handled at
     * 10,000 ms, a reconnect at 13,000 ms is dropped and one at 16,000 ms is handled.
     */
    private var mLastClickTime: Long = 0

    override fun onCreate() {
        super.onCreate()
        mConnectivityReceiver = ConnectivityReceiver(this)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        registerReceiver(mConnectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Returning true tells the scheduler the job is still running, so the receiver stays
        // registered.
        return true
    }

    override fun onDestroy() {
        unregisterReceiver(mConnectivityReceiver)
        super.onDestroy()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

        if (isConnected) {
            // Ignore connectivity changes arriving within 5 seconds of the last handled one
            if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
                return
            }
            mLastClickTime = SystemClock.elapsedRealtime()


            try {
                // Blocks the calling thread for 300 ms before the upload starts; an interruption
                // is swallowed and the upload goes ahead.
                Thread.sleep(300)
            } catch (e: InterruptedException) {

            }
            sendOfflineDataToServer()

        }
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returning true asks the scheduler to reschedule the job when it is stopped early.
        return true
    }

    companion object {

        private val TAG = "NetworkSchedulerService"

        /**
         * A slot in any of the five lists below is only meaningful together with the same slot in
         * the others.
         */
        val syncList: ArrayList<() -> List<SyncableEntity>> = ArrayList()
        val syncRequest: ArrayList<SyncRequest> = ArrayList()

        val apiList: ArrayList<(SyncRequest) -> Call<Response>> = ArrayList()

        val updateMethods: ArrayList<(SyncableEntity) -> Unit> = ArrayList()
        val deleteMethods: ArrayList<(Int, SyncRequest, Throwable?, Response?) -> Unit> = ArrayList()

        private var retry = 0

        private val job = Job()
        val coroutineContext: CoroutineContext = job + Dispatchers.Main

        /**
         * Reports pending work without sending anything. A single-object type answers true at its
         * first unsynced entity. A batched type adds each unsynced entity's request object to its
         * registered request and answers true once that request is non-empty. The snapshot copies
         * only the list, so the additions reach the registered request itself.
         */
        fun isSyncRequired(): Boolean{
            if(syncList.size > 0){
                val syncListSnapshot: ArrayList<() -> List<SyncableEntity>> = ArrayList()
                syncListSnapshot.addAll(syncList)
                val syncRequestSnapshot: ArrayList<SyncRequest> = ArrayList()
                syncRequestSnapshot.addAll(syncRequest)
                for ((index, syncFunction) in syncListSnapshot.withIndex()){
                    val syncEntities = syncFunction()
                    val syncRequest = syncRequestSnapshot[index]
                    val isSingleObjectRequest = syncRequest.isSingleObjectRequest
                    for (syncEntity in syncEntities){
                        if (!syncEntity.syncState) {
                            if(!isSingleObjectRequest) {
                                val requestObject = syncEntity.requestObject
                                syncRequest.addRequestObject(requestObject)
                            }else{
                                return true
                            }
                        }
                    }
                    if(!syncRequest.isEmpty()){
                        return true
                    }
                }
            }

            return false
        }

        fun sendOfflineDataToServer(onCompletion: () -> Unit = {}) {
            // A fresh Job per run keeps a failed run from cancelling later runs.
            val job = Job()

            Log.i("NetworkSchedulerService", "sendOfflineDataToServer")

            CoroutineScope(job + Dispatchers.Main).launch {
                try {
                    // Suppliers, persistence and the blocking network calls run on the default
                    // dispatcher; completion and retry handling stay on the main thread.
                    val done = async(Dispatchers.Default) {

                        if (syncList.size > 0) {
                            val syncListSnapshot: ArrayList<() -> List<SyncableEntity>> = ArrayList()
                            syncListSnapshot.addAll(syncList)
                            val syncRequestSnapshot: ArrayList<SyncRequest> = ArrayList()
                            syncRequestSnapshot.addAll(syncRequest)
                            val updateMethodsSnapshot: ArrayList<(SyncableEntity) -> Unit> = ArrayList()
                            updateMethodsSnapshot.addAll(updateMethods)
                            val apiListSnapshot: ArrayList<(SyncRequest) -> Call<Response>> = ArrayList()
                            apiListSnapshot.addAll(apiList)

                            for ((index, syncFunction) in syncListSnapshot.withIndex()) {
                                val syncEntities = syncFunction()
                                // deleteMethods is read directly rather than from a snapshot, so
                                // it must already hold an entry at this index.
                                val deleteMethod = deleteMethods[index]
                                val syncRequest = syncRequestSnapshot[index]
                                val isSingleObjectRequest = syncRequest.isSingleObjectRequest
                                val updateMethod = updateMethodsSnapshot[index]
                                for (syncEntity in syncEntities) {
                                    if (!syncEntity.syncState) {
                                            // Batched types gather every unsynced entity into one
                                            // request that is sent after the loop. Single-object
                                            // types send each entity's own request object at once;
                                            // that object must be a SyncRequest, or the cast
                                            // throws and the run is retried.
                                            if(!isSingleObjectRequest) {
                                                syncRequest.addRequestObject(syncEntity.requestObject)
                                            }else{
                                                val apiCall = apiListSnapshot[index]
                                                sendDataToServer(apiCall, syncEntity.requestObject as SyncRequest, deleteMethod, syncRequest.tag)
                                            }
                                        // For a single-object send this runs only after the call
                                        // returns, because a thrown error skips the marking.
                                        syncEntity.updateSyncState(true)
                                        updateMethod(syncEntity)
                                    }
                                }

                                // An empty request means the type had nothing unsynced, so no call
                                // is made.
                                if(!syncRequest.isEmpty()){
                                    val apiCall = apiListSnapshot[index]
                                    sendDataToServer(apiCall, syncRequest, deleteMethod, syncRequest.tag)
                                }
                            }
                        }
                    }
                    // An exception from the background block resurfaces here and lands in the
                    // catch below.
                    done.await()

                    onCompletion()
                    retry = 0
                } catch (e: Exception) {
                    // retry is shared across runs and reset on success, so a failing run restarts
                    // at most three times in a row; the caller's completion waits for the restarts.
                    if (retry < 3) {
                        sendOfflineDataToServer(onCompletion)
                    } else onCompletion()
                    retry++
                    e.printStackTrace()
                }
            }
        }

        fun sendDataToServer(apiCall: (SyncRequest) -> Call<Response>, requestObject: SyncRequest, deleteMethod: (Int, SyncRequest, Throwable?, Response?) -> Unit, tag: Int){

            Log.i("NetworkSchedulerService", "#### Request Object   $requestObject")
            try {
                val call = apiCall(requestObject)

                // execute is synchronous, so this must run off the main thread, as it does inside
                // the default-dispatcher block.
                val response = call.execute()
                val body =  response.body()
                // A null body reaches deleteMethod as an error with no response, and a non-null
                // body arrives with no error, keyed by tag. A call that fails throws on, so the run
                // is retried and a single-object entity is not marked synced.
                if (body == null) {
                    deleteMethod(tag, requestObject, Throwable(), null)
                    Log.i("NetworkSchedulerService", "Error ")
                } else {
                    deleteMethod(tag, requestObject, null, body)
                    Log.i("NetworkSchedulerService", "Saved  $body")
                }
            }catch (e: Exception){
                throw e
            }
        }
    }
}
