/*
 * Backs a checklist form screen. It turns a server form description into local Form, Section and
 * Question models, then flattens those into a row list that drives visibility and validation.
 * Finally it assembles the answers into a FormSubmission that is sent to the server or, offline,
 * stored in the local database. Network calls are RxJava streams run on the io scheduler and
 * delivered on the main thread into the shared checkListSubject. checkListArray is shared state:
 * convertModelToListItems must run before visibility changes, validation or submission, since all
 * of them read it.
 */
package com.evvevio.viewmodel

import android.app.Application

import com.evvevio.FLApplication
import com.evvevio.database.FLDatabase
import com.evvevio.database.GeneralFormRepository
import com.evvevio.database.QuestionRepository
import com.evvevio.extensions.serverDateString
import com.evvevio.extensions.toSimpleString
import com.evvevio.model.Answer
import com.evvevio.model.CheckListItem
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.Driver
import com.evvevio.model.Form
import com.evvevio.model.FormData
import com.evvevio.model.FormDetail
import com.evvevio.model.FormSubmission
import com.evvevio.model.GeneralForm
import com.evvevio.model.Question
import com.evvevio.model.Section
import com.evvevio.model.SectionResult
import com.evvevio.model.SectionSubmission
import com.evvevio.network.ConnectionUtil
import com.evvevio.network.SaveGeneralFormSubmitRequest
import com.evvevio.utils.AppPreference
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject

import java.util.Date

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class GeneralFormQuestionViewModel(application: Application) : FLViewModel(application) {

    /**
     * Row list built by convertModelToListItems; validateForm, validateFormComments and
     * buildFormSubmission read it and do no work while it is null.
     */
    var checkListArray: ArrayList<CheckListItem>? = null

    /**
     * Declared before scope because property initializers run in order. scope captures this job
     * once, so cancelling it in onCleared stops every coroutine launched from scope.
     */
    private var parentJob: CompletableJob = Job()

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope = CoroutineScope(coroutineContext)
    /**
     * Receives the result of each network request here. An AsyncSubject emits only the last value,
     * and only after the source completes; once terminated it ignores later events, so a new
     * request needs a fresh subject from createCheckListSubject.
     */
    var checkListSubject: AsyncSubject<Any>? = AsyncSubject.create<Any>()
    /**
     * Read once when the view model is created, so later changes to Driver.userId do not reach the
     * answers or sections built here.
     */
    val userId = Driver.userId
    private val repository: QuestionRepository
    private val generalFormRepository: GeneralFormRepository
    val formSubmission: FormSubmission

    init {
        val formDao = FLDatabase.getDatabase(application).formDao()
        val generalFormDao = FLDatabase.getDatabase(application).generalFormDao()
        repository = QuestionRepository(formDao)
        generalFormRepository = GeneralFormRepository(generalFormDao)
        // Created once with id 0 and form id -1, then reused and overwritten by each
        // buildFormSubmission call.
        formSubmission = FormSubmission(0, userId, -1, Date().toSimpleString(), ArrayList(), (application as FLApplication).deviceId)
    }

    /**
     * Launched on the IO dispatcher inside scope so database work stays off the main thread; the
     * returned Job lets callers wait or cancel.
     */
    fun insert(form: Form) = scope.launch(Dispatchers.IO) {
        repository.insert(form)
    }

    fun insert(generalForm: GeneralForm) = scope.launch(Dispatchers.IO) {
        generalFormRepository.insert(generalForm)
    }

    /**
     * Calls repository.delete with no argument on the IO dispatcher; deleteForm is a plain alias
     * for it.
     */
    fun delete() = scope.launch(Dispatchers.IO) {
        repository.delete()
    }

    fun createCheckListSubject(): AsyncSubject<Any> {
        val subject = AsyncSubject.create<Any>()
        checkListSubject = subject
        return subject
    }

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }


    /**
     * Skips the request when isConnectionAvailable rejects reqCode, and also when checkListSubject
     * is null; in that case onPreExecute is not called either.
     */
    fun getCheckList(reqCode: Int, vehicleId: Long?) {
        if (isConnectionAvailable(reqCode)) {
            val service = (getApplication() as FLApplication).apiService
            checkListSubject?.let { obServer ->
                executionListener?.onPreExecute(reqCode)
                service.getCheckList(vehicleId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(obServer)
            }
        }
    }


    /**
     * Section positions count from 1 across the list. Question positions restart at 1 for each
     * section, and again between its checklist entries and its questions. For example, two
     * checklist entries and one question give positions 1, 2 and 1. Checklist entries get the flag
     * true and questions get false.
     */
    private fun getSectionArray(userId: Long?, sections: ArrayList<SectionResult>, formId: Long?): ArrayList<Section> {
        var index = 1
        val result = ArrayList<Section>()
        for (section in sections) {
            val questionKey = ArrayList<Question>()
            val questionValue = ArrayList<Question>()
            var questionIndex = 1
            val checkList = section.checklist
            checkList?.forEach {
                val question = Question(it.questionId, userId, section.sectionId, it.questionText, it.questionTypeId, it.failType, questionIndex++, true, it.selectOptions, it.positiveAnswerIndex)
                questionValue.add(question)
            }
            questionIndex = 1
            section.questions?.forEach {
                val question = Question(it.questionId, userId, section.sectionId, it.questionText, it.questionTypeId, it.failType, questionIndex++, false, it.selectOptions, it.positiveAnswerIndex)
                questionKey.add(question)
            }

            // The question list is passed before the checklist list, and every section gets true
            // in the flag after its name.
            result.add(Section(section.sectionId, userId, formId, index++, section.displayAlways, section.displayControlText, section.name, true, questionKey, questionValue))
        }

        return result
    }

    fun deleteForm() {
        delete()
    }

    /**
     * Parses the JSON string in formDetails into FormDetail. Sections are tied to formID, while
     * the Form is keyed by generalFormID with an empty fourth field. It only returns the Form and
     * stores nothing.
     */
    fun saveForm(userId: Long?, result: FormData): Form {

        val formDetail = Gson().fromJson(result.formDetails, FormDetail::class.java)

        val form = getSectionArray(userId, formDetail.sections, result.formID)

        val formDetails = Form(result.generalFormID, userId, result.formName, "", form)

        return formDetails
    }

    // View types: 1 = question row, 2 = section header, 3 = section prompt.
    fun convertModelToListItems(form: Form): List<CheckListItem> {
        // Replaced on every call, so earlier rows and their answers are dropped.
        checkListArray = ArrayList()
        form.sections.forEach { section ->
            if(!section.displayAuto) {
                checkListArray!!.add(CheckListItem(section.id, 3, section.displayControlText, -1, dependentSectionId = section.id, visibility = true))
            }
            // Records the starting visibility in the shared CheckListTransaction.sectionPrompt
            // map, under the section id and under sectionId_questionId for each row.
            CheckListTransaction.sectionPrompt.put("${section.id}", section.displayAuto)
            // Header and prompt rows pass -1 where question rows pass their failType.
            checkListArray!!.add(CheckListItem(section.id, 2, section.text, -1, visibility = section.displayAuto))
            section.questions?.forEach {
                checkListArray!!.add(CheckListItem(it.id, 1, it.text, it.failType, it.typeId, it.options, dependentSectionId = section.id, visibility = section.displayAuto, positiveAnswerIndex = it.positiveAnswerIndex))
                CheckListTransaction.sectionPrompt.put("${section.id}_${it.id}", section.displayAuto)
            }

            section.checkList?.forEach {
                checkListArray!!.add(CheckListItem(it.id, 1, it.text, it.failType, it.typeId, it.options, dependentSectionId = section.id, visibility = section.displayAuto, positiveAnswerIndex = it.positiveAnswerIndex))
                CheckListTransaction.sectionPrompt.put("${section.id}_${it.id}", section.displayAuto)
            }

        }

        return checkListArray!!
    }

    fun getVisibleItems(mValues: List<CheckListItem>): List<CheckListItem> {
        val visibleItems = ArrayList<CheckListItem>()
        mValues.forEach {
            if (it.visibility) {
                visibleItems.add(it)
            }
        }

        return visibleItems
    }

    /**
     * Headers match on their own id and other rows on dependentSectionId. Prompt rows are skipped,
     * so a prompt stays visible and can toggle its section back. Items are changed in place.
     */
    fun updateCheckListVisibility(mValues: List<CheckListItem>, sectionId: Long, visibility: Boolean) {
        for (i in mValues.indices) {
            val item = mValues[i]
            if (item.viewType == 2) {
                if (item.id == sectionId) {
                    item.visibility = visibility
                }
            } else if (item.viewType != 3 && item.dependentSectionId == sectionId) {
                item.visibility = visibility
            }
        }
    }

    // Question types: 2 = yes/no, 3 = drop-down, anything else = free text.
    fun validateForm(failType: Int): CheckListItem? {
        // Returns the first visible question row of the given failType that does not pass, or null
        // when all pass or no rows exist. With options ["Good", "Bad"] and positiveAnswerIndex 0,
        // "Bad" gives index 1 and fails.
        checkListArray?.forEach {
            if (it.viewType == 1 && it.visibility && it.failType == failType) {
                if (it.questionType == 2) {
                    if (!it.answerBoolean) {
                        return it
                    }
                } else if (it.questionType == 3) {
                    val selectedOption = it.answerText
                    // A missing answer is not found in options and gives -1, and a null options
                    // list falls back to -1, so both count as failing.
                    val selectedIndex = it.options?.indexOf(selectedOption) ?: -1
                    val areOptionsNotSelected = selectedIndex == -1
                    if (areOptionsNotSelected || selectedIndex != it.positiveAnswerIndex) {
                        return it
                    }
                } else {
                    if (it.answerText.isNullOrEmpty()) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * Stops at the first offending row, so rows after it keep whatever isError they had before. A
     * returned question row has isError set to true.
     */
    fun validateFormComments(): CheckListItem? {
        // Failing questions must carry a comment, and free-text questions always need one. Hidden
        // questions get their error cleared, and so does a passing yes/no question.
        checkListArray?.forEach {
            when (it.viewType) {
                1 -> {
                    if (it.visibility) {
                        if (it.questionType == 2) {
                            if (!it.answerBoolean) {
                                it.isError = true
                                if (it.comment.isNullOrEmpty()) {
                                    return it
                                } else {
                                    it.isError = false
                                }
                            } else {
                                it.isError = false
                            }
                        } else if (it.questionType == 3) {
                            val selectedOption = it.answerText
                            val selectedIndex = it.options?.indexOf(selectedOption) ?: -1
                            val areOptionNotSelected = selectedIndex == -1
                            if (selectedIndex != it.positiveAnswerIndex || areOptionNotSelected) {
                                if (it.comment.isNullOrEmpty()) {
                                    it.isError = true
                                    return it
                                } else {
                                    it.isError = false
                                }
                            } else {
                                it.isError = false
                            }
                        } else {
                            if (it.comment.isNullOrEmpty()) {
                                it.isError = true
                                return it
                            } else {
                                it.isError = false
                            }
                        }
                    } else {
                        it.isError = false
                    }
                }

                3 -> {
                    // A prompt row whose promptAnswered is still 0 blocks the form.
                    val promptAnswered = it.promptAnswered
                    if (promptAnswered == 0) {
                        return it
                    }
                }
            }
        }

        return null
    }

    /**
     * Rebuilds formSubmission from the current rows, overwriting its form id and sections, and
     * records the major-failure flag in preferences.
     */
    private fun buildFormSubmission(formId: Long?, isMajorFailure: Boolean) {
        formSubmission.formId = formId
        formSubmission.submittedSections.clear()
        checkListArray?.let { items ->
            items.forEach {
                // The first pass adds one SectionSubmission per header row, using the header's
                // visibility. This way the second pass's findSection calls return sections already
                // in the list.
                if (it.viewType == 2) {
                    val section = findSection(it.id, formId, it.visibility)
                    formSubmission.submittedSections.add(section)
                }
            }
            items.forEach {
                if (it.viewType == 1) {
                    // Answers take their section from dependentSectionId. Yes/no questions fill
                    // answerBoolean, and all other types fill answerValue with the raw text.
                    val answer = Answer(0, userId, it.dependentSectionId, it.id, it.failType)
                    if (it.questionType == 2) {
                        answer.answerBoolean = it.answerBoolean
                    } else {
                        answer.answerValue = it.answerText
                    }
                    answer.comment = it.comment

                    val section = findSection(it.dependentSectionId, formId, it.visibility)
                    section.answers.add(answer)

                    val answerBool = answer.answerBoolean
                    val answerValue = answer.answerValue
                    // Each question row counts toward sectionTotal. It also counts toward
                    // sectionPass when a yes/no answer is true, or when a text answer is
                    // non-blank; drop-downs also need the positive option. For example, answers
                    // true, false and "ok" in one section give total 3 and pass 2.
                    section.sectionTotal ++

                    if((answerBool != null && answerBool == true ) || (answerValue != null && !answerValue.isNullOrBlank() &&
                            (it.questionType != 3 || it.options?.indexOf(it.answerText) == it.positiveAnswerIndex))) {
                        section.sectionPass ++
                    }
                }
            }

            // Passing depends only on isMajorFailure, not on the counts, and is set only when
            // checkListArray exists.
            formSubmission.isPassed = !isMajorFailure
        }

        // Saved even when checkListArray is null.
        AppPreference.save("KEY_MAJOR_FAILURE", isMajorFailure)
    }

    /**
     * Returns the submission already added for sectionId, or a new one with id 0 and empty answers
     * that is not put into submittedSections.
     */
    private fun findSection(sectionId: Long, formId: Long?, visibility: Boolean): SectionSubmission {
        formSubmission.submittedSections.forEach {
            if (it.sectionId == sectionId) {
                return it
            }
        }

        return SectionSubmission(0, userId, formId, sectionId, visibility, ArrayList())
    }

    /**
     * The request carries formSubmission serialized to JSON. Online, the result arrives in
     * checkListSubject after onPreExecute. Offline, the same data is stored as a GeneralForm
     * through insert, and onPostExecute runs right away, since insert only launches the write.
     */
    fun submitCheckList(reqCode: Int, formId: Long?, vehicleId: Long?, isMajorFailure: Boolean, userName: String?) {
        buildFormSubmission(formId, isMajorFailure)

        val request = SaveGeneralFormSubmitRequest(formId, vehicleId, Gson().toJson(formSubmission).toString(), Date().serverDateString(), userName, 0, formSubmission.isPassed)
        if (ConnectionUtil.isNetworkAvailable(getApplication())) {
            val service = (getApplication() as FLApplication).apiService
            checkListSubject?.let { obServer ->
                executionListener?.onPreExecute(reqCode)
                service.saveGeneralForms(request).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(obServer)
            }
        } else {
            val dbRequest = GeneralForm(0, 0, request.userName, formId, request.vehicleID, request.submissionDate, request.formDetails, !isMajorFailure, false)
            insert(dbRequest)
            executionListener?.onPostExecute(reqCode)
        }
    }

    /**
     * Unlike the other requests, this makes no connectivity check and calls no execution listener.
     * It sends Driver.orgId and the application's deviceId, and does nothing if checkListSubject
     * is null.
     */
    fun requestForParameters() {

        val service = (getApplication() as FLApplication).apiService
        checkListSubject?.let { subject ->
            val deviceToken = (FLApplication.Companion.appContext as FLApplication).deviceId
            service.getAdjustParameter(Driver.orgId, deviceToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subject)
        }

    }
}
