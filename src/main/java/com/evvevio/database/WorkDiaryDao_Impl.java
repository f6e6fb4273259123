package com.evvevio.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvevio.model.WorkDiary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the WorkDiary table with the same transaction and mapping rules as
 * VehicleLocation. It also offers an observable read of all rows.
 */
public final class WorkDiaryDao_Impl implements WorkDiaryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkDiary> __insertionAdapterOfWorkDiary;

  private final EntityDeletionOrUpdateAdapter<WorkDiary> __updateAdapterOfWorkDiary;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedEntity;

  public WorkDiaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkDiary = new EntityInsertionAdapter<WorkDiary>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so with `id` as the integer key SQLite assigns a new
        // id. OR REPLACE means an insert with an existing id deletes that row and writes this one
        // in its place.
        return "INSERT OR REPLACE INTO `WorkDiary` (`id`,`workDiaryID`,`driverID`,`vehicleID`,`shiftID`,`startTime`,`currentWorkMode`,`nextWorkMode`,`latitude`,`longitude`,`action`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkDiary value) {
        // Bind indexes follow the INSERT column list one for one. Reordering either side without
        // the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWorkDiaryID());
        stmt.bindLong(3, value.getDriverID());
        stmt.bindLong(4, value.getVehicleID());
        stmt.bindLong(5, value.getShiftID());
        // A null startTime is stored as SQL NULL and comes back as null.
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartTime());
        }
        // currentWorkMode, nextWorkMode and action are stored as plain integers. Nothing here
        // checks their range.
        stmt.bindLong(7, value.getCurrentWorkMode());
        stmt.bindLong(8, value.getNextWorkMode());
        stmt.bindDouble(9, value.getLatitude());
        stmt.bindDouble(10, value.getLongitude());
        stmt.bindLong(11, value.getAction());
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    this.__updateAdapterOfWorkDiary = new EntityDeletionOrUpdateAdapter<WorkDiary>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values break a unique constraint, the clashing row is
        // removed instead of the update failing.
        return "UPDATE OR REPLACE `WorkDiary` SET `id` = ?,`workDiaryID` = ?,`driverID` = ?,`vehicleID` = ?,`shiftID` = ?,`startTime` = ?,`currentWorkMode` = ?,`nextWorkMode` = ?,`latitude` = ?,`longitude` = ?,`action` = ?,`synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkDiary value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWorkDiaryID());
        stmt.bindLong(3, value.getDriverID());
        stmt.bindLong(4, value.getVehicleID());
        stmt.bindLong(5, value.getShiftID());
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartTime());
        }
        stmt.bindLong(7, value.getCurrentWorkMode());
        stmt.bindLong(8, value.getNextWorkMode());
        stmt.bindDouble(9, value.getLatitude());
        stmt.bindDouble(10, value.getLongitude());
        stmt.bindLong(11, value.getAction());
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // Parameter 13 is the WHERE key and reuses the entity's id. An id with no matching row
        // updates nothing.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WorkDiary";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncedEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WorkDiary WHERE synced = ?";
        return _query;
      }
    };
  }

  public void insert(final WorkDiary workDiary) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkDiary.insert(workDiary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void update(final WorkDiary workDiary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWorkDiary.handle(workDiary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally after the transaction ends, so it returns for
    // reuse even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Passing true removes rows already marked synced. Passing false removes the rows still pending.
   */
  public void deleteSyncedEntity(final boolean synced) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncedEntity.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSyncedEntity.release(_stmt);
    }
  }

  /**
   * The LiveData reruns the SELECT each time a write through this database invalidates the
   * WorkDiary table while the LiveData has active observers.
   */
  public LiveData<List<WorkDiary>> getWorkDiaryModeLiveData() {
    final String _sql = "SELECT * from WorkDiary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the WorkDiary table is watched. The false argument means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WorkDiary"}, false, new Callable<List<WorkDiary>>() {
      @Override
      public List<WorkDiary> call() throws Exception {
        // Each rerun opens a new cursor over the same query object and closes it before returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkDiaryID = CursorUtil.getColumnIndexOrThrow(_cursor, "workDiaryID");
          final int _cursorIndexOfDriverID = CursorUtil.getColumnIndexOrThrow(_cursor, "driverID");
          final int _cursorIndexOfVehicleID = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleID");
          final int _cursorIndexOfShiftID = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftID");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfCurrentWorkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "currentWorkMode");
          final int _cursorIndexOfNextWorkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "nextWorkMode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final List<WorkDiary> _result = new ArrayList<WorkDiary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WorkDiary _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpWorkDiaryID;
            _tmpWorkDiaryID = _cursor.getLong(_cursorIndexOfWorkDiaryID);
            final long _tmpDriverID;
            _tmpDriverID = _cursor.getLong(_cursorIndexOfDriverID);
            final long _tmpVehicleID;
            _tmpVehicleID = _cursor.getLong(_cursorIndexOfVehicleID);
            final long _tmpShiftID;
            _tmpShiftID = _cursor.getLong(_cursorIndexOfShiftID);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            final int _tmpCurrentWorkMode;
            _tmpCurrentWorkMode = _cursor.getInt(_cursorIndexOfCurrentWorkMode);
            final int _tmpNextWorkMode;
            _tmpNextWorkMode = _cursor.getInt(_cursorIndexOfNextWorkMode);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final int _tmpAction;
            _tmpAction = _cursor.getInt(_cursorIndexOfAction);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any nonzero stored value reads as true.
            _tmpSynced = _tmp != 0;
            _item = new WorkDiary(_tmpId,_tmpWorkDiaryID,_tmpDriverID,_tmpVehicleID,_tmpShiftID,_tmpStartTime,_tmpCurrentWorkMode,_tmpNextWorkMode,_tmpLatitude,_tmpLongitude,_tmpAction,_tmpSynced);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused for every rerun. It is returned to the pool only when this
      // callable is collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns rows whose synced flag equals the argument. The result is empty, never null, when none
   * match.
   */
  public List<WorkDiary> getSyncableList(final boolean synced) {
    final String _sql = "SELECT * from WorkDiary WHERE synced = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    // The flag is bound as 1 or 0 to match how synced is written.
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkDiaryID = CursorUtil.getColumnIndexOrThrow(_cursor, "workDiaryID");
      final int _cursorIndexOfDriverID = CursorUtil.getColumnIndexOrThrow(_cursor, "driverID");
      final int _cursorIndexOfVehicleID = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleID");
      final int _cursorIndexOfShiftID = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftID");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfCurrentWorkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "currentWorkMode");
      final int _cursorIndexOfNextWorkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "nextWorkMode");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      // Columns are looked up by name, so a missing column throws instead of shifting the fields.
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final List<WorkDiary> _result = new ArrayList<WorkDiary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkDiary _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpWorkDiaryID;
        _tmpWorkDiaryID = _cursor.getLong(_cursorIndexOfWorkDiaryID);
        final long _tmpDriverID;
        _tmpDriverID = _cursor.getLong(_cursorIndexOfDriverID);
        final long _tmpVehicleID;
        _tmpVehicleID = _cursor.getLong(_cursorIndexOfVehicleID);
        final long _tmpShiftID;
        _tmpShiftID = _cursor.getLong(_cursorIndexOfShiftID);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final int _tmpCurrentWorkMode;
        _tmpCurrentWorkMode = _cursor.getInt(_cursorIndexOfCurrentWorkMode);
        final int _tmpNextWorkMode;
        _tmpNextWorkMode = _cursor.getInt(_cursorIndexOfNextWorkMode);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmpAction;
        _tmpAction = _cursor.getInt(_cursorIndexOfAction);
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _item = new WorkDiary(_tmpId,_tmpWorkDiaryID,_tmpDriverID,_tmpVehicleID,_tmpShiftID,_tmpStartTime,_tmpCurrentWorkMode,_tmpNextWorkMode,_tmpLatitude,_tmpLongitude,_tmpAction,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally, even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
