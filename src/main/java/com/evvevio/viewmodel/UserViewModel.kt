/*
 * Backs the login flow: it validates credentials typed into two EditText fields, sends login,
 * configuration, work-diary and parameter requests through the application's API service, and
 * stores the returned user locally. Each network call runs on the IO scheduler and pushes its
 * outcome into an AsyncSubject, which hands observers only its final value once the call finishes.
 * A finished subject stays finished, so createUserDetailSubject replaces userSubject with a fresh
 * one for the next request. saveUserData turns a UserResult into a User, saves it on a background
 * coroutine, registers it with the application and then rewrites per-user, per-shift checklist and
 * shift-type preferences.
 */
package com.evvevio.viewmodel

import android.app.Application
import android.widget.EditText
import androidx.lifecycle.AndroidViewModel
import com.evvevio.FLApplication
import com.evvevio.R
import com.evvevio.database.FLDatabase
import com.evvevio.database.UserDao
import com.evvevio.database.UserRepository
import com.evvevio.database.WorkDiaryHistoryDao
import com.evvevio.extensions.getDifferenceInMinutes
import com.evvevio.extensions.serverDate
import com.evvevio.model.Driver
import com.evvevio.model.FatigueRule
import com.evvevio.model.User
import com.evvevio.model.UserResult
import com.evvevio.model.WorkDiaryHistoryEntity
import com.evvevio.network.ConfigurationRequest
import com.evvevio.network.LoginRequest
import com.evvevio.network.UpdateWorkDiaryOnLoginRequest
import com.evvevio.utils.AppPreference
import com.evvevio.utils.FileUtils
import com.evvevio.utils.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class UserViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Parent of every coroutine started through scope; cancelling it in onCleared stops pending
     * database writes from insert, updateUser and insertWorkDiaryHistoryEntity.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * Built once from the context getter, so it keeps the parentJob present at construction;
     * coroutines started here switch to Dispatchers.IO themselves.
     */
    private val scope = CoroutineScope(coroutineContext)

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

    var job = SupervisorJob()

    val uiScope = CoroutineScope(Dispatchers.Main + job)
    val bgDispatcher = Dispatchers.IO

    var listener: FLViewModel.ExecutionListener? = null

    /**
     * Receives login, configuration, work-diary and parameter responses; while it is null those
     * request methods send nothing.
     */
    var userSubject: AsyncSubject<Any>? = AsyncSubject.create<Any>()
    /**
     * Kept apart from userSubject so adjustment parameters can be observed separately from the
     * login responses.
     */
    var adjustParameterSubject: AsyncSubject<Any>? = AsyncSubject.create<Any>()

    private var switchType: Int = 0

    // The ViewModel maintains a reference to the repository to get data.
    private val repository: UserRepository

    init {
        val userDao = FLDatabase.getDatabase(application).userDao()
        repository = UserRepository(userDao)
    }

    /**
     * Returns the launched Job right away; the row is written later on the IO dispatcher.
     */
    fun insert(user: User) = scope.launch(Dispatchers.IO) {
        repository.insert(user)
    }

    fun createUserDetailSubject(): AsyncSubject<Any> {
        // An AsyncSubject that has already completed or failed ignores new values, so each request
        // cycle needs a new one, and observers must attach to the returned instance.
        userSubject = AsyncSubject.create<Any>()
        return userSubject!!
    }

    private fun createAndInsert(userResult: UserResult): User {

        val driverFatigueRule = userResult.fatigueRule
        // Hours, days and rule type come from the top-level result, while checklistStatus comes
        // from the nested fatigueRule and is null when that is absent.
        val fatigueRule = FatigueRule(
            0L,
            driverFatigueRule?.checklistStatus,
            userResult.driverID,
            userResult.totalHour,
            userResult.totalDay,
            userResult.fatigueRuleType
        )

        val user = User(
            userResult.driverID,
            userResult.orgId,
            userResult.firstName,
            userResult.lastName,
            userResult.vehicleName,
            userResult.vehicleID,
            fatigueRule,
            userResult.timeZone,
            userResult.shiftId,
            userResult.workDiaryID,
            userResult.checkListRequired,
            userResult.declarationSubmitted,
            userResult.loginID, userResult.lastLogoutTime, userResult.lastLogoutModeID
        )
        // Asynchronous: the User is returned before the database write finishes, so callers get
        // the in-memory object straight away.
        insert(user)
        return user
    }

    fun updateWorkOnLogin(
        lastActiveTime: String,
        lastDriverId: Long,
        lastVehicleID: Long,
        latitude: Double?,
        longitude: Double?
    ) {
        // Missing coordinates are sent as 0.0 rather than omitted.
        val updateWorkDiaryOnLoginRequest = UpdateWorkDiaryOnLoginRequest(
            lastDriverId,
            lastVehicleID,
            lastActiveTime,
            latitude ?: 0.0,
            longitude ?: 0.0,
            0
        )

        val apiService = (getApplication<Application>() as FLApplication).apiService
        // The response is delivered into the current userSubject; observers must already hold that
        // instance to see it.
        userSubject?.let {
            apiService.updateWorkDiaryOnLogin(updateWorkDiaryOnLoginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    fun login(userName: String, password: String) {

        val loginRequest = LoginRequest(userName, password, getApplication<FLApplication>().deviceId, null)
        val location = getApplication<FLApplication>().location
        // Location is sent as one "latitude,longitude" string, e.g. "-33.8,151.2"; with no
        // location the request keeps the value it was constructed with.
        location?.let {
            loginRequest.location = "${location.latitude},${location.longitude}"
        }

        // The request carries the password, so its contents are not logged
        Log.i("####", "Login Object created")

        val apiService = (getApplication<Application>() as FLApplication).apiService
        userSubject?.let {
            apiService.login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    fun getConfiguration() {

        val configRequest = ConfigurationRequest(getApplication<FLApplication>().deviceId)

        Log.i("####", "Login Object -> $configRequest")

        val apiService = (getApplication<Application>() as FLApplication).apiService
        userSubject?.let {
            apiService.configuration(configRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    fun isValid(
        userNamedEditText: EditText,
        passwordEditText: EditText
    ): Boolean {
        val resources = getApplication<FLApplication>().resources

        val userName = userNamedEditText.text.toString()
        val password = passwordEditText.text.toString()

        // Checks stop at the first failure, so only one field shows an error and takes focus; a
        // length equal to the minimum passes, e.g. a minimum of 4 accepts "abcd" and rejects
        // "abc".
        if (userName.length < resources.getInteger(R.integer.username_minimum)) {
            val errorMessage = resources.getString(R.string.error_username_validation)
            // The minimum is formatted into the message so the text stays in step with the
            // resource value.
            userNamedEditText.error =
                String.format(errorMessage, resources.getInteger(R.integer.username_minimum))
            userNamedEditText.requestFocus()
            return false
        }

        if (password.length < resources.getInteger(R.integer.password_minimum)) {
            val errorMessage = resources.getString(R.string.error_password_validation)
            passwordEditText.error =
                String.format(errorMessage, resources.getInteger(R.integer.password_minimum))
            passwordEditText.requestFocus()
            return false
        }
        return true
    }

    fun requestForParameters() {
        val apiService = getApplication<FLApplication>().apiService
        // Same request as requestForAdjustParameters, but the result goes to userSubject instead
        // of adjustParameterSubject.
        userSubject?.let {
            apiService
                .getAdjustParameter(
                    Driver.orgId,
                    (FLApplication.appContext as FLApplication).deviceId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    fun requestForAdjustParameters() {

        val apiService = getApplication<FLApplication>().apiService
        adjustParameterSubject?.let {
            apiService
                .getAdjustParameter(
                    Driver.orgId,
                    (FLApplication.appContext as FLApplication).deviceId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    fun saveUserData(userResult: UserResult) {
        val user = createAndInsert(userResult)
        // setUser runs before the preference keys are built, and those keys read Driver.userId and
        // Driver.shiftId at that point.
        getApplication<FLApplication>().setUser(user)

        try {
            Driver.logFileName = FileUtils.createNewFile()
        } catch (e: Exception) {

        }

        // Keys are scoped per user and shift, e.g. userId 12 and shiftId 3 give
        // "12_3_PREF_KEY_DECLARATION_STATUS"; each login clears the declaration flag for that
        // pair.
        val preKeyStatus = String.format(
            "%s_%s_PREF_KEY_DECLARATION_STATUS",
            Driver.userId.toString(),
            Driver.shiftId.toString()
        )
        AppPreference.save(preKeyStatus, false)
        val checkListStatusKey = String.format(
            "%s_%s_PREF_KEY_CHECK_LIST_STATUS",
            Driver.userId.toString(),
            Driver.shiftId.toString()
        )
        val checkListPassStatusKey = String.format(
            "%s_%s_PREF_KEY_CHECK_LIST_PASSED",
            Driver.userId.toString(),
            Driver.shiftId.toString()
        )

        // Only an explicit true counts; null or false clears both checklist flags in the else
        // branch.
        if (userResult.fatigueRule?.checklistStatus != null && userResult.fatigueRule?.checklistStatus == true) {
            AppPreference.save(checkListStatusKey, true)
            AppPreference.save(checkListPassStatusKey, true)
            val checklistSubmitTime = userResult.fatigueRule?.checklistSubmitTime
            if (checklistSubmitTime != null)
                AppPreference.save(
                    "KEY_PRESTART_CHECKLIST_LAST_SUBMITTED",
                    checklistSubmitTime
                )

            // This reads the stored value, which may be from an earlier login when
            // checklistSubmitTime was null; a key never saved reads as "".
            val submittedTime =
                AppPreference.getString("KEY_PRESTART_CHECKLIST_LAST_SUBMITTED")!!
            // With no submission time to count from, the checklist stays valid.
            val previousDate: Date? = serverDate(submittedTime)
            val currentDate = Date()

            // Both flags are reset once the gap exceeds the stored threshold, e.g. a gap of 90
            // against a threshold of 60 resets them, while a gap of exactly 60 keeps them set.
            if (previousDate != null && previousDate.getDifferenceInMinutes(currentDate) > AppPreference.getInt(
                    "KEY_PRESTART_CHECKLIST_ELAPSE_TIME"
                )
            ) {
                // Elapsed time is greater than the threshold
                AppPreference.save(checkListStatusKey, false)
                AppPreference.save(checkListPassStatusKey, false)

            }

        } else {
            AppPreference.save(checkListStatusKey, false)
            AppPreference.save(checkListPassStatusKey, false)
        }

        val checkListRequired = String.format(
            "%s_%s_PREF_KEY_CHECK_LIST_REQUIRED",
            Driver.userId.toString(),
            Driver.shiftId.toString()
        )
        // Stored under its own per-user, per-shift key regardless of the checklist status above.
        AppPreference.save(checkListRequired, userResult.checkListRequired)

        // Case-insensitive: "standard" or "STANDARD" store 0, any other rule type stores 1.
        if (userResult.fatigueRuleType.equals("Standard", true)) {
            AppPreference.save("KEY_SHIFT_TYPE_BASIC", 0)
        } else {
            AppPreference.save("KEY_SHIFT_TYPE_BASIC", 1)
        }


    }

    private fun insertWorkDiaryHistoryEntity(
        dao: WorkDiaryHistoryDao,
        entity: WorkDiaryHistoryEntity
    ) = scope.launch(Dispatchers.IO) {
        Log.i("UserViewModel","insertWorkDiaryHistoryEntity deleting")
        // Deleting first leaves the table holding only this entity; both steps run in one
        // coroutine, so the insert never precedes the delete.
        dao.deleteAll()
        Log.i("UserViewModel","insertWorkDiaryHistoryEntity inserting")
        dao.insert(entity)
    }

    private fun onSwitchModeSuccess() {

        val user =
            getApplication<FLApplication>().loggedInUser
        // Copies the diary id into the application's logged-in user so the saved record matches;
        // with no logged-in user nothing is written.
        user?.workDiaryID = Driver.workDiaryID

        user?.let {
            val userDao = FLDatabase.getDatabase(getApplication<FLApplication>()).userDao()
            updateUser(userDao, user)
        }

    }

    /**
     * Returns the launched Job; the write happens on the IO dispatcher and is cancelled along with
     * parentJob.
     */
    fun updateUser(userDao: UserDao, user: User) =
        scope.launch(Dispatchers.IO) {
            update(userDao, user)
        }

    suspend fun update(userDao: UserDao, user: User) {
        // Saving goes through the DAO's insert, so whether an existing row for this user is
        // replaced depends on that DAO's conflict handling.
        userDao.insert(user)
    }
}
