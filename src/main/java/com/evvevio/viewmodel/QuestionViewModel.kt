/*
 * Turns a server checklist response into a stored form, flattens that form into display rows,
 * validates the answers and sends or queues the finished submission. Network results from
 * getCheckList, submitCheckList and requestForParameters all go into the shared checkListSubject.
 * The caller passes the fetched CheckListResult to saveForm, which parses its sections and inserts
 * the form. convertModelToListItems must run before validation or submission, because it builds
 * checkListArray, which both steps read. Database writes are launched in a scope tied to
 * parentJob, which is cancelled when the view model is cleared.
 */
package com.evvevio.viewmodel

import android.app.Application
import com.evvevio.FLApplication
import com.evvevio.database.CheckListRepository
import com.evvevio.database.FLDatabase
import com.evvevio.database.QuestionRepository
import com.evvevio.extensions.serverDateString
import com.evvevio.extensions.toSimpleString
import com.evvevio.model.Answer
import com.evvevio.model.CheckList
import com.evvevio.model.CheckListItem
import com.evvevio.model.CheckListResult
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.Driver
import com.evvevio.model.Form
import com.evvevio.model.FormDetail
import com.evvevio.model.FormSubmission
import com.evvevio.model.Question
import com.evvevio.model.Section
import com.evvevio.model.SectionResult
import com.evvevio.model.SectionSubmission
import com.evvevio.network.ConnectionUtil
import com.evvevio.network.SaveCheckListRequest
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

/**
 * Holds one mutable FormSubmission and one checklist row list for the screen's lifetime, so each
 * new build overwrites the previous one.
 */
class QuestionViewModel(application: Application) : FLViewModel(application) {
    private val repository: QuestionRepository
    private val checkListRepository: CheckListRepository
    private val formSubmission: FormSubmission
    private var checkListArray: ArrayList<CheckListItem>? = null

    //Coroutine
    private var parentJob: CompletableJob = Job()
    /**
     * The scope below reads this getter once, at construction, so it stays bound to the parentJob
     * that exists then, on the main dispatcher unless a launch overrides it.
     */
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    /**
     * An AsyncSubject emits only its last value, and only after the source completes. One that has
     * already completed delivers nothing from a new request, so createCheckListSubject replaces it
     * before a new call.
     */
    var checkListSubject: AsyncSubject<Any>? = null

    /**
     * Captured once at construction, so later changes to Driver.userId do not reach answers or
     * requests built here.
     */
    val userId: Long? = Driver.userId

    init {
        val evveVio = application as FLApplication
        checkListSubject = AsyncSubject.create()

        val formDao = FLDatabase.getDatabase(application).formDao()
        val checkListDao =
            FLDatabase.getDatabase(application).checkListDao()
        repository = QuestionRepository(formDao)
        checkListRepository= CheckListRepository(checkListDao)
        // A single instance reused by every submission; buildFormSubmission overwrites its formId
        // and clears its section list each time.
        formSubmission = FormSubmission(
            0,
            userId,
            -1.toLong(),
            Date().toSimpleString(),
            ArrayList(),
            evveVio.deviceId
        )
    }

    fun getFormSubmission(): FormSubmission {
        return formSubmission
    }

    fun getCheckListArray(): ArrayList<CheckListItem>? {
        return checkListArray
    }

    fun setCheckListArray(checkListArray: ArrayList<CheckListItem>?) {
        this.checkListArray = checkListArray
    }

    //Coroutine functions of database
    fun insert(form: Form): Job = scope.launch(databaseWrites) {
        repository.insert(form)
    }

    /**
     * Used by the offline path of submitCheckList to queue a submission locally, on the IO
     * dispatcher.
     */
    fun insert(checklist: CheckList): Job = scope.launch(Dispatchers.IO) {
        checkListRepository.insert(checklist)
    }

    fun delete(): Job = scope.launch(databaseWrites) {
        repository.delete()
    }

    fun createCheckListSubject(): AsyncSubject<Any> {
        checkListSubject = AsyncSubject.create()
        return checkListSubject!!
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine launched through scope, including unfinished database writes.
        parentJob.cancel()
    }

    //API Call
    fun getCheckList(reqCode: Int, vehicleId: Long?) {
        // Nothing is requested when checkListSubject is null. The response, or the error, reaches
        // observers of the subject on the main thread.
        if (isConnectionAvailable(reqCode)) {
            val evvevioApiService = (getApplication() as FLApplication).apiService
            if (checkListSubject != null) {
                executionListener?.onPreExecute(reqCode)
                evvevioApiService.getCheckList(vehicleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(checkListSubject!!)
            }
        }
    }

    //Business Logic
    private fun getSectionArray(userId: Long?, sections: ArrayList<SectionResult>, formId: Long?) = ArrayList<Section>().apply {
        var sectionOrder = 1
        for (section in sections) {
            val questions = ArrayList<Question>()
            val checkList = ArrayList<Question>()
            if (section.checklist != null) {
                var displayOrder = 1
                for (question in section.checklist) {
                    val checkQuestion = Question(
                        question.questionId,
                        userId,
                        section.sectionId,
                        question.questionText,
                        question.questionTypeId,
                        question.failType,
                        displayOrder++,
                        true,
                        question.selectOptions,
                        question.positiveAnswerIndex
                    )
                    checkList.add(checkQuestion)
                }
            }
            if (section.questions != null) {
                var displayOrder = 1
                for (question in section.questions) {
                    val newQuestion = Question(
                        question.questionId,
                        userId,
                        section.sectionId,
                        question.questionText,
                        question.questionTypeId,
                        question.failType,
                        displayOrder++,
                        false,
                        question.selectOptions,
                        question.positiveAnswerIndex
                    )
                    questions.add(newQuestion)
                }
            }
            val newSection = Section(
                section.sectionId, userId, formId, sectionOrder++,
                section.displayAlways, section.displayControlText,
                section.name, active = true,
                questions = questions, checkList = checkList
            )
            add(newSection)
        }
    }

    fun deleteForm() {
        delete()
    }

    fun saveForm(userId: Long?, result: CheckListResult): Form {
        val detail = result.data.formDetails
        // formDetails arrives as a JSON string inside the result, so Gson parses it separately
        // into FormDetail.
        val formDetail = Gson().fromJson<FormDetail>(detail, FormDetail::class.java)
        val sections = getSectionArray(userId, formDetail.sections, result.data.formID)

        val form = Form(
            result.data.formID, userId,
            result.data.formName, "", sections
        )
        // The insert is launched, not awaited, so the form is returned before it is stored.
        insert(form)
        return form
    }

    /**
     * Builds the rows in section order: an optional prompt (view type 3) when displayAuto is
     * false, then the section header (2), then questions and checklist entries (1). Prompts are
     * always visible, while headers and questions start with the section's displayAuto. For
     * example, section 5 with displayAuto false and question 9 gives a visible prompt, a hidden
     * header and a hidden question, and records "5" and "5_9" as false in
     * CheckListTransaction.sectionPrompt.
     */
    fun convertModelToListItems(form: Form): List<CheckListItem> {

        checkListArray = ArrayList()

        for (section in form.sections) {
            if (!section.displayAuto) {
                val prompt = CheckListItem(
                    section.id,
                    3,
                    section.displayControlText,
                    -1,
                    dependentSectionId = section.id,
                    visibility = true
                )
                checkListArray!!.add(prompt)
            }
            CheckListTransaction.sectionPrompt[section.id.toString()] = section.displayAuto
            val sectionItem = CheckListItem(
                section.id,
                2,
                section.text,
                -1,
                visibility = section.displayAuto
            )
            checkListArray!!.add(sectionItem)
            if (section.questions != null) {
                for (question in section.questions) {
                    val item = CheckListItem(
                        question.id,
                        1, question.text,
                        question.failType,
                        question.typeId, question.options,
                        dependentSectionId = section.id,
                        visibility = section.displayAuto,
                        positiveAnswerIndex = question.positiveAnswerIndex
                    )
                    checkListArray!!.add(item)
                    CheckListTransaction.sectionPrompt[section.id.toString() + "_" + question.id] = section.displayAuto
                }
            }
            if (section.checkList != null) {
                for (question in section.checkList) {
                    val item = CheckListItem(
                        question.id,
                        1,
                        question.text,
                        question.failType,
                        question.typeId, question.options,
                        dependentSectionId = section.id,
                        visibility = section.displayAuto,
                        positiveAnswerIndex = question.positiveAnswerIndex
                    )
                    checkListArray!!.add(item)
                    CheckListTransaction.sectionPrompt[section.id.toString() + "_" + question.id] = section.displayAuto
                }
            }
        }

        // Also replaces checkListArray, which the validation and submission methods read
        // afterwards.
        return checkListArray as ArrayList<CheckListItem>
    }

    fun getVisibleItems(mValues: List<CheckListItem>): List<CheckListItem> {
        val items = ArrayList<CheckListItem>()
        for (item in mValues) {
            if (item.visibility) {
                items.add(item)
            }
        }
        return items
    }

    /**
     * Changes the rows in place. A header matches on its own id and a question matches on
     * dependentSectionId. Prompt rows are never changed here.
     */
    fun updateCheckListVisibility(mValues: List<CheckListItem>, sectionId: Long, visibility: Boolean) {
        for (item in mValues) {
            if (item.viewType == 2) {
                if (item.id == sectionId) {
                    item.visibility = visibility
                }
            } else if (item.viewType != 3 && item.dependentSectionId == sectionId) {
                item.visibility = visibility
            }
        }
    }

    /**
     * Returns the first visible question of the given failType whose answer does not pass, or null
     * when every one passes. Type 2 fails on false. Type 3 fails unless the answer's position in
     * options equals positiveAnswerIndex; for example, options ["Yes","No"] with index 0 and the
     * answer "No" give index 1 and fail. Any other type fails only on empty text. Hidden rows and
     * non-question rows are skipped.
     */
    fun validateForm(failType: Int): CheckListItem? {
        checkListArray?.let {
            for (item in it) {
                if (item.viewType == 1 && item.visibility) {
                    if (item.failType == failType) {
                        if (item.questionType == 2) {
                            if (!item.answerBoolean) {
                                return item
                            }
                        } else if (item.questionType == 3) {
                            // An unanswered or unknown option gives -1, which counts as failing.
                            val index = item.options?.indexOf(item.answerText) ?: -1
                            if (index == -1 || index != item.positiveAnswerIndex) {
                                return item
                            }
                        } else if (item.answerText.isNullOrEmpty()) {
                            return item
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Requires a comment on each visible question with a failing answer, and on every visible
     * question of any type other than 2 or 3. It also returns the first prompt whose
     * promptAnswered is 0.
     */
    fun validateFormComments(): CheckListItem? {
        checkListArray?.let {
            // isError is set or cleared on each visible question checked and cleared on hidden
            // ones. The loop stops at the first failure, so rows after it keep their earlier
            // flags.
            for (item in it) {
                if (item.viewType == 1) {
                    if (item.visibility) {
                        if (item.questionType == 2) {
                            if (!item.answerBoolean) {
                                item.isError = true
                                if (item.comment.isNullOrEmpty()) {
                                    return item
                                }
                                else item.isError = false
                            }
                            else item.isError = false
                        }
                        else if (item.questionType == 3) {
                            val index = item.options?.indexOf(item.answerText) ?: -1

                            if (index == -1 || index != item.positiveAnswerIndex) {
                                if (item.comment.isNullOrEmpty()) {
                                    item.isError = true
                                    return item
                                }
                                else item.isError = false
                            }
                            else item.isError = false
                        }
                        else if (item.comment.isNullOrEmpty()) {
                            item.isError = true
                            return item
                        }
                        else item.isError = false
                    }
                    else item.isError = false
                }
                else if (item.viewType == 3) {
                    if (item.promptAnswered == 0)
                        return item
                }
            }
        }
        return null
    }

    /**
     * Runs in two passes. The first adds one SectionSubmission per header row, in row order. The
     * second attaches each question's answer to its section and updates the counts.
     */
    private fun buildFormSubmission(formId: Long?, isMajorFailure: Boolean) {
        with(formSubmission) {
            this.formId = formId
            this.submittedSections.clear()
        }

        checkListArray?.let {
            for (item in it) {
                if (item.viewType == 2) {
                    val sectionItem = findSection(item.id, formId, item.visibility)
                    formSubmission.submittedSections.add(sectionItem)
                }
            }
            for (item in it) {
                if (item.viewType == 1) {
                    val answer = Answer(
                        0,
                        userId,
                        item.dependentSectionId,
                        item.id,
                        item.failType
                    )
                    // Type 2 questions store the boolean, and every other type stores the answer
                    // text.
                    if (item.questionType == 2) answer.answerBoolean =
                        item.answerBoolean
                    else answer.answerValue = item.answerText

                    answer.comment = item.comment
                    val section = findSection(item.dependentSectionId, formId, item.visibility)
                    section.answers.add(answer)
                    // Every question counts towards sectionTotal. sectionPass grows on a true
                    // boolean, or on non-blank text that is not type 3 or matches
                    // positiveAnswerIndex. For example, 3 questions with 2 passing give total 3
                    // and pass 2.
                    section.sectionTotal++
                    if ((answer.answerBoolean != null && answer.answerBoolean == true) ||
                        (answer.answerValue.isNullOrBlank() == false && (item.questionType != 3 ||
                            item.options?.indexOf(item.answerText) == item.positiveAnswerIndex))
                    ) {
                        section.sectionPass++
                    }
                }
            }
            // The overall result depends only on isMajorFailure, not on the section counts.
            formSubmission.isPassed = !isMajorFailure
        }
        AppPreference.save("KEY_MAJOR_FAILURE", isMajorFailure)
    }

    /**
     * Returns the already added section with this id. Otherwise it returns a new one that is not
     * added to the submission.
     */
    private fun findSection(sectionId: Long, formId: Long?, visibility: Boolean): SectionSubmission {
        for (section in formSubmission.submittedSections) {
            if (section.sectionId == sectionId) {
                return section
            }
        }
        return SectionSubmission(
            0,
            userId, formId, sectionId, visibility,
            ArrayList()
        )
    }

    fun submitCheckList(
        reqCode: Int,
        formId: Long?,
        vehicleId: Long?,
        isMajorFailure: Boolean,
        userName: String?
    ) {
        buildFormSubmission(formId, isMajorFailure)
        // The whole submission object, including every section and answer, is sent as one JSON
        // string.
        val checkListDetail = Gson().toJson(formSubmission).toString()
        val request = SaveCheckListRequest(
            formId, vehicleId, checkListDetail,
            Date().serverDateString(), userId, userName,
            status = formSubmission.isPassed
        )
        // With a network connection the request goes through the API to checkListSubject. Without
        // one it is stored locally, and onPostExecute is called directly because no request runs.
        if (ConnectionUtil.isNetworkAvailable(getApplication())) {
            val evvevioApiService = (getApplication() as FLApplication).apiService
            if (checkListSubject != null) {
                executionListener?.onPreExecute(reqCode)
                evvevioApiService.saveCheckList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(checkListSubject!!)
            }
        } else {
            val data = CheckList(
                0,
                request.driverID,
                request.userName,
                formId,
                request.vehicleID,
                request.submissionDate,
                request.formDetails,
                !isMajorFailure,
                false
            )
            insert(data)
            // Keyed by driver and shift. For example, userId 12 and shiftId 3 give
            // "12_3_PREF_KEY_CHECK_LIST_STATUS", and a null id gives the text "null".
            val key = String.format(
                "%s_%s_PREF_KEY_CHECK_LIST_STATUS",
                Driver.userId.toString(),
                Driver.shiftId.toString()
            )
            AppPreference.save(key, true)

            executionListener?.onPostExecute(reqCode)
        }
    }

    /**
     * Unlike the other calls, this one checks no connection and calls no onPreExecute. Its result
     * goes into the same checkListSubject.
     */
    fun requestForParameters() {
        val evvevioApiService = (getApplication() as FLApplication).apiService
        if (checkListSubject != null) {
            (FLApplication.appContext as FLApplication).apply {
                // The apply block supplies deviceId from the application instance.
                evvevioApiService.getAdjustParameter(Driver.orgId, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(checkListSubject!!)
            }
        }
    }

}
