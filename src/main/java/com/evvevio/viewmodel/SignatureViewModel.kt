/*
 * Backs the signature screen: it fetches declaration texts and caches them in the database, then
 * submits a signed declaration online or keeps it locally when offline. Network results are pushed
 * into the AsyncSubject in formSubject, which callers get from createFormSubject or getFormSubject
 * and subscribe to. Database writes run as coroutines in a scope tied to parentJob, and onCleared
 * cancels that job. executionListener hears onPreExecute before each network call and
 * onPostExecute after the offline save.
 */
package com.evvevio.viewmodel

import android.app.Application
import android.util.Base64

import androidx.lifecycle.LiveData

import com.evvevio.FLApplication
import com.evvevio.database.DeclarationRepository
import com.evvevio.database.DeclarationTextRepository
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.serverDateString
import com.evvevio.extensions.toSimpleString
import com.evvevio.model.Declaration
import com.evvevio.model.DeclarationListResult
import com.evvevio.model.DeclarationText
import com.evvevio.model.Driver
import com.evvevio.network.ConnectionUtil
import com.evvevio.network.SaveDeclarationRequest
import com.evvevio.tracker.UserLocation
import com.evvevio.utils.AppPreference

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject

import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SignatureViewModel(application: Application) : FLViewModel(application) {
    /**
     * Null makes fetchDeclarationText and submitDeclaration return silently without telling the
     * listener.
     */
    private var formSubject: AsyncSubject<Any>? = null
    private var parentJob: CompletableJob = Job()

    /**
     * The coroutineContext getter runs once here, so the scope keeps the parentJob assigned above;
     * parentJob must be initialized before this line, and reassigning it later would not change
     * the scope.
     */
    private val scope = CoroutineScope(coroutineContext)

    private val repository: DeclarationRepository
    private val declarationTextRepository: DeclarationTextRepository

    val allDeclarations: LiveData<List<Declaration>>

    init {
        // Runs first so a subject exists before any request can be made.
        createFormSubject()
        // Construction fails with a ClassCastException unless the application is an FLApplication.
        application as FLApplication
        val declarationDao = FLDatabase.getDatabase(application).declarationDao()
        val declarationTextDao = FLDatabase.getDatabase(application).declarationTextDao()
        // The repository is bound to the Driver.shiftId value read at construction, not to later
        // shift changes.
        repository = DeclarationRepository(Driver.shiftId, declarationDao)
        declarationTextRepository = DeclarationTextRepository(declarationTextDao)
        allDeclarations = repository.allSubmissions
    }

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * Runs on Dispatchers.IO rather than databaseWrites, so it is not ordered against the
     * declaration-text writes.
     */
    fun insert(declaration: Declaration) = scope.launch(Dispatchers.IO) {
        repository.insert(declaration)
    }

    fun insert(declarationText: DeclarationText) = scope.launch(databaseWrites) {
        declarationTextRepository.insert(declarationText)
    }

    /**
     * An AsyncSubject ignores new values once it has terminated, so callers need a fresh subject
     * for each request; subscribers of the replaced subject keep the old one.
     */
    fun createFormSubject(): AsyncSubject<Any> {
        formSubject = AsyncSubject.create()
        return formSubject!!
    }

    fun deleteDeclarationText(orgId: Long?) = scope.launch(databaseWrites) {
        declarationTextRepository.delete(orgId)
    }

    /**
     * Inserts run on the sequential databaseWrites dispatcher, so the list is returned before the
     * writes finish, and they complete in the order they were launched.
     */
    fun saveToDB(declarationListResult: DeclarationListResult): List<DeclarationText> {
        val list = declarationListResult.data
        val textList = mutableListOf<DeclarationText>()
        list.forEach {
            val text = DeclarationText(it.declarationID, it.organisationID, it.declaration, it.order)
            insert(text)
            textList.add(text)
        }
        return textList
    }

    fun fetchDeclarationText(reqCode: Int, orgCode: Long?) {
        if (isConnectionAvailable(reqCode)) {
            val apiService = getApplication<FLApplication>().apiService
            // A null subject aborts before onPreExecute, so the listener is not left waiting for a
            // result.
            val subject = getFormSubject() ?: return
            executionListener?.onPreExecute(reqCode)
            val observable = apiService.getDeclarationsTexts(orgCode)
            // The request runs on the IO scheduler and the subject emits on the main thread, only
            // after the observable completes or fails.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subject)
        }
    }

    fun getFormSubject(): AsyncSubject<Any>? {
        return formSubject
    }

    fun setFormSubject(formSubject: AsyncSubject<Any>?) {
        this.formSubject = formSubject
    }

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

    fun submitDeclaration(
        reqCode: Int, orgId: Long?, userId: Long?, userName: String?,
        vehicleId: Long, shiftid: Long?, byteArray: ByteArray
    ) {
        // Encoded before the connectivity check because both branches send or store the image.
        val base64Image =
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        if (ConnectionUtil.isNetworkAvailable(getApplication())) {
            // Built as "latitude,longitude", for example 51.5 and -0.12 give "51.5,-0.12".
            val location = UserLocation.latitude.toString() + "," + UserLocation.longitude.toString()
            val currentDate = Date().serverDateString()
            val saveDeclarationRequest = SaveDeclarationRequest(orgId, userId, userName, vehicleId, base64Image, location, currentDate)
            val apiService = getApplication<FLApplication>().apiService
            val subject = getFormSubject() ?: return
            executionListener?.onPreExecute(reqCode)
            val observable = apiService.saveDeclaration(saveDeclarationRequest)
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subject)
        } else {
            // No connection: keep the declaration locally and mark it as submitted
            val date = Date()
            val currDate = date.serverDateString()
            val location = UserLocation.latitude.toString() + "," + UserLocation.longitude.toString()
            insert(Declaration(0, userId, userName, orgId, vehicleId, shiftid, base64Image, location, currDate, false))
            // For userId 5 and shiftid 9 the key is "5_9_PREF_KEY_DECLARATION_STATUS"; a null id
            // appears as "null".
            val key = String.format("%s_%s_PREF_KEY_DECLARATION_STATUS", userId, shiftid)
            AppPreference.save(key, true)
            // Called without a matching onPreExecute, because no request is made in this branch.
            executionListener?.onPostExecute(reqCode)
        }
    }

    /**
     * Formats the current moment with toSimpleString.
     */
    fun getCurrentTime(): String {
        val date = Date()
        return date.toSimpleString()
    }
}
