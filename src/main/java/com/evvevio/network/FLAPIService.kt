/*
 * Declares the HTTP API the app uses for driver login and logout, configuration, reference-data
 * lookups and record uploads, and builds a client for it. Callers get an implementation from
 * create(baseUrl) and then call the annotated methods. Retrofit turns each call into a request
 * with a Gson-encoded body and decodes the response with Gson. Methods that return Observable fit
 * RxJava chains, while those that return Call are executed or enqueued directly.
 */
package com.evvevio.network

import com.evvevio.model.AdjustParameterResult
import com.evvevio.model.CheckListResult
import com.evvevio.model.DeclarationListResult
import com.evvevio.model.FatigueRuleResult
import com.evvevio.model.GeneralFormListResult
import com.evvevio.model.HistoryListResult
import com.evvevio.model.IncidentTypeResult
import com.evvevio.model.LoginResult
import com.evvevio.model.PostDataResult
import com.evvevio.model.SwitchModeResult
import com.evvevio.model.UpdateWorkDiaryOnLoginResult
import com.evvevio.model.WorkDiaryAPIResult
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface FLAPIService {

    companion object {
        /**
         * Builds a new OkHttp client and Retrofit instance on every call, so the instances share
         * no connection pool. The baseUrl must end in a slash or Retrofit's builder throws. Each
         * relative path below is appended to it; for example, a base ending in /app/ gives
         * .../app/api/Driver/DriverLogin.
         */
        fun create(baseUrl: String): FLAPIService {

            val interceptor = HttpLoggingInterceptor()
            // Request bodies carry login credentials, so only request lines are logged
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            // Lenient parsing lets Gson accept response bodies that are not strictly valid JSON,
            // such as unquoted names, instead of failing the call.
            val gson = GsonBuilder().setLenient().create()

            // Requests get three minutes to connect and three to read; the write timeout keeps
            // OkHttp's default.
            val client = OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(interceptor).build()

            // The Rx adapter from create() makes each Observable run its request synchronously on
            // the subscribing thread, so callers must choose a scheduler themselves.
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(client)
                .build()
            return retrofit.create(FLAPIService::class.java)
        }
    }

    /**
     * A null organisationID drops the query parameter from the URL entirely, which is how Retrofit
     * treats every nullable Long? query value in this interface.
     */
    @GET("api/Declaration/GetDeclarations")
    fun getDeclarationsTexts(@Query("organisationID") orgid: Long?): Observable<DeclarationListResult>

    @GET("api/FormData/GetVehicleForm")
    fun getCheckList(@Query("vehicleID") vehicleId: Long?): Observable<CheckListResult>

    @GET("api/GeneralForm/GetAppGeneralForms")
    fun getGeneralForms(@Query("vehicleID") vehicleId: Long?,
                        @Query("organisationID") orgId: Long): Observable<GeneralFormListResult>

    @GET("api/AdjustParameter/GetAdjustParameters")
    fun getAdjustParameter(@Query("organisationID") orgId: Long?,
                           @Query("deviceID") deviceID: String?): Observable<AdjustParameterResult>

    @GET("api/ReportIncident/GetReportIncidentTypes")
    fun getIncidentTypes(@Query("organisationID") orgId: Long?): Observable<IncidentTypeResult>

    /**
     * Both IDs are non-null, so this request always carries both query parameters.
     */
    @GET("api/FatigueRule/FatigueRuleJson")
    fun getFatigueRule(@Query("organisationID") orgId: Long, @Query("driverID") driverID: Long): Observable<FatigueRuleResult>

    @GET("api/driver/GetWorkDiaryLog")
    fun getWorkDiary(@Query("driverID") driverID: Long): Observable<WorkDiaryAPIResult>

    /**
     * Login and configuration both decode into LoginResult.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Driver/DriverLogin")
    fun login(@Body postParam: LoginRequest): Observable<LoginResult>

    @Headers("Content-Type: application/json")
    @POST("api/Driver/Configuration")
    fun configuration(@Body postParam: ConfigurationRequest): Observable<LoginResult>

    @Headers("Content-Type: application/json")
    @POST("api/WorkDiary/AddWorkDiary")
    fun switchMode(@Body postParam: SwitchModeRequest): Observable<SwitchModeResult>

    /**
     * This method and the Call-returning uploads below are executed or enqueued by the caller
     * rather than subscribed to, and all of them decode into PostDataResult.
     */
    @Headers("Content-Type: application/json")
    @POST("api/WorkDiary/AddWorkDiaryList")
    fun syncWorkDiary(@Body postParam: SwitchModeParentRequest): Call<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/History/LocationLog")   //POST Updated location
    fun postLocationLog(@Body postParam: LocationLogRequest): Call<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/WorkDiary/InsertBreach")   //Submit Breach Log
    fun syncBreach(@Body postParam: RecordBreachRequest): Call<PostDataResult>

    /**
     * syncIncident and saveIncident post to the same path with the same body type and differ only
     * in return style; the check-list, declaration, general-form and breach pairs follow the same
     * pattern.
     */
    @Headers("Content-Type: application/json")
    @POST("api/ReportIncident/AddReportIncident")
    fun syncIncident(@Body postParam: SaveIncidentRequest): Call<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/FormData/SaveCheckList")
    fun syncCheckList(@Body postParam: SaveCheckListRequest): Call<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/DriverDeclaration/AddDriverDeclaration")
    fun syncDeclaration(@Body postParam: SaveDeclarationRequest): Call<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/GeneralForm/SubmitGeneralForm")
    fun syncGeneralForm(@Body postParam: SaveGeneralFormSubmitRequest): Call<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/ReportIncident/AddReportIncident")
    fun saveIncident(@Body postParam: SaveIncidentRequest): Observable<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/FormData/SaveCheckList")
    fun saveCheckList(@Body postParam: SaveCheckListRequest): Observable<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/GeneralForm/SubmitGeneralForm")
    fun saveGeneralForms(@Body postParam: SaveGeneralFormSubmitRequest): Observable<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/DriverDeclaration/AddDriverDeclaration")
    fun saveDeclaration(@Body postParam: SaveDeclarationRequest): Observable<PostDataResult>

    /**
     * There is no Content-Type header here, but the Gson converter still sends the body with its
     * own JSON media type.
     */
    @POST("api/Driver/DriverLogout")
    fun logout(@Body postParam: LogoutRequest): Observable<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/History/GetWorkHistory")
    fun getHistory(@Body postParam: HistoryRequest): Observable<HistoryListResult>

    @Headers("Content-Type: application/json")
    @POST("api/WorkDiary/InsertBreach")
    fun recordBreach(@Body postParam: RecordBreachRequest): Observable<PostDataResult>

    @Headers("Content-Type: application/json")
    @POST("api/WorkDiary/UpdateWorkDiaryOnLogin")
    fun updateWorkDiaryOnLogin(@Body postParam: UpdateWorkDiaryOnLoginRequest): Observable<UpdateWorkDiaryOnLoginResult>

}
