package com.evvevio.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvevio.model.WorkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed store for WorkLog rows. Writes are limited to replace-on-conflict inserts and a full
 * wipe; nothing updates a row in place.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkLogDao_Impl implements WorkLogDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<WorkLog> __insertionAdapterOfWorkLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkLogDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWorkLog = new EntityInsertionAdapter<WorkLog>(__db) {
      @Override
      public String createQuery() {
        // No generated id is involved. A row that clashes with an existing one on a unique or
        // primary key replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `WorkLog` (`date`,`weekDay`,`drivenHours`,`restHours`,`breach`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkLog value) {
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        if (value.getWeekDay() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWeekDay());
        }
        stmt.bindDouble(3, value.getDrivenHours());
        stmt.bindDouble(4, value.getRestHours());
        final int _tmp;
        // breach is stored as an integer: 1 for true, 0 for false.
        _tmp = value.getBreach() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WorkLog";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WorkLog model) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfWorkLog.insert(model);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The statement is returned after endTransaction inside finally, so it goes back even when
      // the delete fails.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WorkLog>> getOrderedHistory() {
    // date is a string, so ASC sorts it as text. Rows come out in calendar order only if the
    // stored format puts the year first and zero-pads every field; a day-first format would sort
    // by day of month instead.
    final String _sql = "SELECT * from WorkLog ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns on every change to WorkLog. The statement stays alive across runs and is
    // released only when this callable is finalized.
    return db.getInvalidationTracker().createLiveData(new String[]{"WorkLog"}, false, new Callable<List<WorkLog>>() {
      @Override
      public List<WorkLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfWeekDay = CursorUtil.getColumnIndexOrThrow(_cursor, "weekDay");
          final int _cursorIndexOfDrivenHours = CursorUtil.getColumnIndexOrThrow(_cursor, "drivenHours");
          final int _cursorIndexOfRestHours = CursorUtil.getColumnIndexOrThrow(_cursor, "restHours");
          // Each lookup is by column name and throws when the column is missing, so renaming a
          // column breaks reads until these names are changed to match.
          final int _cursorIndexOfBreach = CursorUtil.getColumnIndexOrThrow(_cursor, "breach");
          final List<WorkLog> _result = new ArrayList<WorkLog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WorkLog _item;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpWeekDay;
            if (_cursor.isNull(_cursorIndexOfWeekDay)) {
              _tmpWeekDay = null;
            } else {
              _tmpWeekDay = _cursor.getString(_cursorIndexOfWeekDay);
            }
            final double _tmpDrivenHours;
            _tmpDrivenHours = _cursor.getDouble(_cursorIndexOfDrivenHours);
            final double _tmpRestHours;
            _tmpRestHours = _cursor.getDouble(_cursorIndexOfRestHours);
            final boolean _tmpBreach;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBreach);
            // Any nonzero stored value reads back as true, not only 1.
            _tmpBreach = _tmp != 0;
            _item = new WorkLog(_tmpDate,_tmpWeekDay,_tmpDrivenHours,_tmpRestHours,_tmpBreach);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<WorkLog> getHistory() {
    // This query has no ORDER BY, unlike getOrderedHistory, so row order is not guaranteed.
    // Callers that need date order have to sort the result themselves.
    final String _sql = "SELECT  * from WorkLog";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWeekDay = CursorUtil.getColumnIndexOrThrow(_cursor, "weekDay");
      final int _cursorIndexOfDrivenHours = CursorUtil.getColumnIndexOrThrow(_cursor, "drivenHours");
      final int _cursorIndexOfRestHours = CursorUtil.getColumnIndexOrThrow(_cursor, "restHours");
      final int _cursorIndexOfBreach = CursorUtil.getColumnIndexOrThrow(_cursor, "breach");
      final List<WorkLog> _result = new ArrayList<WorkLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkLog _item;
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpWeekDay;
        if (_cursor.isNull(_cursorIndexOfWeekDay)) {
          _tmpWeekDay = null;
        } else {
          _tmpWeekDay = _cursor.getString(_cursorIndexOfWeekDay);
        }
        final double _tmpDrivenHours;
        _tmpDrivenHours = _cursor.getDouble(_cursorIndexOfDrivenHours);
        final double _tmpRestHours;
        _tmpRestHours = _cursor.getDouble(_cursorIndexOfRestHours);
        final boolean _tmpBreach;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBreach);
        _tmpBreach = _tmp != 0;
        _item = new WorkLog(_tmpDate,_tmpWeekDay,_tmpDrivenHours,_tmpRestHours,_tmpBreach);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
