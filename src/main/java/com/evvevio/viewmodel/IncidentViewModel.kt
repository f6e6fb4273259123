/*
 * Backs the incident screens by exposing stored incident types as LiveData, fetching types and
 * submitting incidents through the API service, and writing types and incidents to the local
 * database in coroutines. Each network observable is subscribed on the IO scheduler, delivered on
 * the main thread and feeds asyncSubject, whose observers see only the final value once it
 * completes. An AsyncSubject that has already completed ignores later results, so createSubject
 * swaps in a fresh one. Offline submissions are saved locally as unsynced. All database coroutines
 * are children of parentJob, which onCleared cancels.
 */
package com.evvevio.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import com.evvevio.FLApplication
import com.evvevio.database.FLDatabase
import com.evvevio.database.IncidentRepository
import com.evvevio.database.IncidentTypeRepository
import com.evvevio.model.Driver
import com.evvevio.model.Incident
import com.evvevio.model.IncidentType
import com.evvevio.model.IncidentTypeData
import com.evvevio.model.IncidentTypeResult
import com.evvevio.network.ConnectionUtil
import com.evvevio.network.SaveIncidentRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class IncidentViewModel (application: Application) : FLViewModel(application) {

    private var parentJob = Job()
    /**
     * The getter reads parentJob, set on the line above, so every job launched in scope is a child
     * of parentJob on the main dispatcher.
     */
    private val scope = CoroutineScope(coroutineContext)
    var asyncSubject: AsyncSubject<Any>? = null
    private val incidentTypeRepository: IncidentTypeRepository
    private val incidentSubmissionRepository: IncidentRepository
    val allTypes: LiveData<List<IncidentType>>

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    init {
        // The application is expected to be an FLApplication
        application as FLApplication
        // Created here so the request methods' null-safe calls have a subject even if
        // createSubject is never called.
        asyncSubject = AsyncSubject.create()
        val dao = FLDatabase.getDatabase(application).incidentTypeDao()
        val incidentSubmissionDao = FLDatabase.getDatabase(application).incidentDao()
        // Driver.userId is read once, when the view model is built.
        incidentTypeRepository = IncidentTypeRepository(Driver.userId, dao)
        incidentSubmissionRepository = IncidentRepository(incidentSubmissionDao)
        allTypes = incidentTypeRepository.allTypes
    }

    fun insert(type : IncidentType) = scope.launch(databaseWrites) {
        incidentTypeRepository.insert(type)
    }

    /**
     * Runs on the IO dispatcher but still inside scope, so onCleared cancels an insert that has
     * not finished.
     */
    fun insert(submission: Incident) = scope.launch(Dispatchers.IO) {
        incidentSubmissionRepository.insert(submission)
    }

    fun deleteIncidentTypes() = scope.launch(databaseWrites) {
        incidentTypeRepository.delete()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine still pending in scope.
        parentJob.cancel()
    }

    /**
     * onPreExecute fires and the request goes out only when isConnectionAvailable passes.
     */
    fun getIncidentTypes(reqCode: Int, driverId: Long?) {
        if (isConnectionAvailable(reqCode)) {
            val service = (getApplication() as FLApplication).apiService
            asyncSubject?.apply {
                executionListener?.onPreExecute(reqCode)
                service.getIncidentTypes(driverId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this)
            }
        }
    }

    /**
     * Each insert is launched and not awaited, so the list can be returned before the rows are
     * written.
     */
    fun saveIncidentTypes(result: IncidentTypeResult) : List<IncidentType> {
        val incidentTypes = result.data

        val typesList = ArrayList<IncidentType>()

        for (type: IncidentTypeData in incidentTypes) {
            val incidentType = IncidentType(type.typeId, type.typeName)
            insert(incidentType)
            typesList += incidentType
        }

        return typesList
    }

    fun createSubject() : AsyncSubject<Any> {
        asyncSubject = AsyncSubject.create()
        // Returns the subject just assigned, which later calls to getIncidentTypes and
        // submitIncident feed.
        return asyncSubject!!
    }

    fun submitIncident(reqCode: Int, request: SaveIncidentRequest) {
        if (ConnectionUtil.isNetworkAvailable(getApplication())) {
            val service = (getApplication() as FLApplication).apiService
            asyncSubject?.apply {
                executionListener?.onPreExecute(reqCode)
                val result = service.saveIncident(request)
                result
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this)
            }
        } else {
            // Offline: store the incident locally as not uploaded
            val incident = Incident(
                0, request.organisationID, request.driverID,
                request.userName, request.vehicleID, request.vehicleName,
                request.location, request.time, request.reportIncidentTypeID,
                request.reportIncidentType, request.details, request.latitude,
                request.longitude, synced = false)
            // An id of 0 is passed for the new row, and synced false marks it as not yet uploaded.
            insert(incident)
            // Reported straight away, without waiting for the insert coroutine and without passing
            // through asyncSubject.
            executionListener?.onPostExecute(reqCode)
        }
    }
}
