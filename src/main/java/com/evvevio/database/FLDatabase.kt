/*
 * Defines the app's single Room database over sixteen entity tables, with Converters handling the
 * JSON-backed columns, and hands out one DAO per data area. Callers obtain it through getDatabase,
 * which builds it lazily on first use and afterwards returns the same instance for the life of the
 * process.
 */
package com.evvevio.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.evvevio.model.Answer
import com.evvevio.model.Breach
import com.evvevio.model.CheckList
import com.evvevio.model.Declaration
import com.evvevio.model.DeclarationText
import com.evvevio.model.Form
import com.evvevio.model.GeneralForm
import com.evvevio.model.GeneralFormData
import com.evvevio.model.Incident
import com.evvevio.model.IncidentType
import com.evvevio.model.ProviderResponse
import com.evvevio.model.User
import com.evvevio.model.VehicleLocation
import com.evvevio.model.WorkDiary
import com.evvevio.model.WorkDiaryHistoryEntity
import com.evvevio.model.WorkLog

/**
 * Raising version without a matching migration triggers the builder's destructive fallback, which
 * drops and recreates every table and erases all local data, including rows not yet flushed.
 */
@Database(
    entities = [WorkDiary::class,
        Answer::class, IncidentType::class, WorkLog::class, VehicleLocation::class, Form::class,
        GeneralFormData::class, User::class, CheckList::class, WorkDiaryHistoryEntity::class, Incident::class,
        Declaration::class, GeneralForm::class, DeclarationText::class,ProviderResponse::class,
        Breach::class],
    version = 35
)

@TypeConverters(Converters::class)

 abstract class FLDatabase  : RoomDatabase() {
    abstract fun workDiaryDao(): WorkDiaryDao
    abstract fun answerDao(): AnswerDao
    abstract fun workLogDao(): WorkLogDao

    abstract fun incidentTypeDao(): IncidentTypeDao
    abstract fun vehicleLocationDao(): VehicleLocationDao
    abstract fun formDao(): FormDao
    abstract fun generalFormListDao(): GeneralFormListDao
    abstract fun generalFormDao(): GeneralFormDao

    abstract fun userDao(): UserDao
    abstract fun checkListDao(): CheckListDao
    abstract fun workDiaryHistoryLogDao(): WorkDiaryHistoryDao

    abstract fun incidentDao(): IncidentDao

    abstract fun declarationDao(): DeclarationDao
    abstract  fun breachDao() : BreachDao
    abstract fun declarationTextDao(): DeclarationTextDao
    companion object {
        @Volatile
        private var INSTANCE: FLDatabase? = null

        fun getDatabase(context: Context): FLDatabase {
            // Double-checked locking. The fast path skips the lock once the database exists, and
            // the second check inside the lock stops two racing threads from each building a
            // database.
            return INSTANCE ?: synchronized(this) {
                // Using applicationContext keeps the long-lived singleton from holding on to an
                // Activity or other short-lived context.
                val instance = INSTANCE ?: Room.databaseBuilder(
                     context.applicationContext,
                     FLDatabase::class.java,
                    "fl_database"
                ).fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
