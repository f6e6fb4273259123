/*
 * Fetches the general forms for the current vehicle and organisation and passes the response to an
 * AsyncSubject that callers get from createCheckListSubject, which must be called before
 * getGeneralFormsList so each request feeds a fresh subject. The response is cached through the
 * repository as one JSON row. Deletes and inserts are queued on the shared single-lane
 * databaseWrites dispatcher, so a clear runs before any rows stored after it. getSectionArray
 * turns section results into numbered Section and Question objects.
 */
package com.evvevio.viewmodel

import android.app.Application

import com.evvevio.FLApplication
import com.evvevio.database.FLDatabase
import com.evvevio.database.GeneralQuestionRepository
import com.evvevio.model.DashboardMenuModel
import com.evvevio.model.Driver
import com.evvevio.model.FormData
import com.evvevio.model.GeneralFormData
import com.evvevio.model.GeneralFormListResult
import com.evvevio.model.Question
import com.evvevio.model.Section
import com.evvevio.model.SectionResult
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject

import java.util.ArrayList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GeneralFormsViewModel(application: Application) : FLViewModel(application) {
    private var parentJob: CompletableJob = Job()
    /**
     * Reads the getter below, which has no backing field, so parentJob must already be assigned;
     * coroutines run on Dispatchers.Main unless launched with another dispatcher.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val repository: GeneralQuestionRepository

    init {
        val userDao = FLDatabase.getDatabase(application).generalFormListDao()
        repository = GeneralQuestionRepository(userDao)
    }

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * Call this before getGeneralFormsList, since a completed AsyncSubject only replays its final
     * value and takes no new one.
     */
    fun createCheckListSubject(): AsyncSubject<Any> {
        userSubject = AsyncSubject.create()
        return userSubject!!
    }
    var userSubject: AsyncSubject<Any>? = AsyncSubject.create()
    var formDataList: ArrayList<FormData>? = ArrayList()
    /**
     * When offline, only the listener's onConnectionError runs; a null userSubject or Driver.orgId
     * skips the call silently; otherwise the request runs on the IO scheduler and its result
     * reaches the subject on the main thread.
     */
    fun getGeneralFormsList(reqCode: Int) {
        if (isConnectionAvailable(reqCode)) {
            val apiService = (getApplication<Application>() as FLApplication).apiService
            val subject = userSubject
            if (subject != null) {
                val orgId = Driver.orgId
                if (orgId != null) {
                    apiService.getGeneralForms(Driver.vehicleId, orgId.toLong())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subject)
                }
            }
        }
    }

    var dashboardMenuList: ArrayList<DashboardMenuModel> = ArrayList()
    /**
     * The Job from delete is dropped, so callers cannot wait for the clear; its order against
     * later inserts comes from databaseWrites.
     */
    fun deleteForm(){
        delete()
    }

    /**
     * Runs on the sequential databaseWrites dispatcher and returns the Job at once; the inserts
     * launched after it on the same dispatcher run after the delete.
     */
    fun delete() = scope.launch(databaseWrites) {
        repository.delete()
    }

    /**
     * Returns result.data at once, before the queued insert has run; a delete queued earlier still
     * runs first.
     */
    fun saveForm(userId: Long?, result: GeneralFormListResult):  ArrayList<FormData>{
        insert(GeneralFormData(userId, Gson().toJson(result, GeneralFormListResult::class.java)))
        return result.data
    }

    fun insert(form: GeneralFormData) = scope.launch(databaseWrites) {
        repository.insert(form)
    }

    /**
     * Builds one Section per result in list order, numbered from 1, with checklist entries flagged
     * true and questions flagged false; a null checklist or question list leaves that list empty.
     */
    private fun getSectionArray(userId: Long?, sections: ArrayList<SectionResult>, formId: Long?): ArrayList<Section> {
        val sectionArray = ArrayList<Section>()
        var sectionIndex = 1
        for (sectionResult in sections) {
            val questionArray = ArrayList<Question>()
            val checkListArray = ArrayList<Question>()
            var questionIndex = 1
            if (sectionResult.checklist != null) {
                for (questionResult in sectionResult.checklist) {
                    val question = Question(
                            questionResult.questionId,
                            userId,
                            sectionResult.sectionId,
                            questionResult.questionText,
                            questionResult.questionTypeId,
                            questionResult.failType,
                            questionIndex++,
                            true,
                            questionResult.selectOptions,
                            questionResult.positiveAnswerIndex
                    )
                    checkListArray.add(question)
                }
            }
            // Questions are numbered separately from the checklist
            questionIndex = 1
            if (sectionResult.questions != null) {
                for (questionResult in sectionResult.questions) {
                    val question = Question(
                            questionResult.questionId,
                            userId,
                            sectionResult.sectionId,
                            questionResult.questionText,
                            questionResult.questionTypeId,
                            questionResult.failType,
                            questionIndex++,
                            false,
                            questionResult.selectOptions,
                            questionResult.positiveAnswerIndex
                    )
                    questionArray.add(question)
                }
            }
            // For example, a first section with 2 checklist items and 3 questions gets index 1,
            // checklist indexes 1 and 2 and question indexes 1 to 3, and the next section gets
            // index 2.
            val section = Section(
                    sectionResult.sectionId,
                    userId,
                    formId,
                    sectionIndex++,
                    sectionResult.displayAlways,
                    sectionResult.displayControlText,
                    sectionResult.name,
                    true,
                    questionArray,
                    checkListArray
            )

            sectionArray.add(section)

        }
        return sectionArray
    }

}
