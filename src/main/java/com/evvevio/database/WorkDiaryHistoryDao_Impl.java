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

import com.evvevio.model.WorkDiaryHistoryEntity;
import com.evvevio.model.WorkDiaryHistoryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed store for WorkDiaryHistoryEntity rows. Each write runs in its own transaction, and
 * each read maps columns by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkDiaryHistoryDao_Impl implements WorkDiaryHistoryDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<WorkDiaryHistoryEntity> __insertionAdapterOfWorkDiaryHistoryEntity;

  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<WorkDiaryHistoryEntity> __updateAdapterOfWorkDiaryHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkDiaryHistoryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWorkDiaryHistoryEntity = new EntityInsertionAdapter<WorkDiaryHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL, which leaves the key for the database to assign. Any other
        // id replaces the row that already holds that key.
        return "INSERT OR REPLACE INTO `WorkDiaryHistoryEntity` (`id`,`StartTime`,`history`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkDiaryHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        // The history object is stored as text through Converters. A null string from the
        // converter is written as SQL NULL, not as an empty value.
        final String _tmp = __converters.workDiaryHistoryResultToString(value.getHistory());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__updateAdapterOfWorkDiaryHistoryEntity = new EntityDeletionOrUpdateAdapter<WorkDiaryHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once to SET and once to WHERE, so the key itself never changes.
        // An item whose id matches no row updates nothing.
        return "UPDATE OR REPLACE `WorkDiaryHistoryEntity` SET `id` = ?,`StartTime` = ?,`history` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkDiaryHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        final String _tmp = __converters.workDiaryHistoryResultToString(value.getHistory());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WorkDiaryHistoryEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WorkDiaryHistoryEntity model) {
    // This is a blocking call, so it fails fast if invoked from inside a suspending transaction on
    // this thread.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfWorkDiaryHistoryEntity.insert(model);
      // Without this mark, endTransaction rolls the write back, so an exception from the adapter
      // leaves the table untouched.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final WorkDiaryHistoryEntity item) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfWorkDiaryHistoryEntity.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back in finally, so
    // it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WorkDiaryHistoryEntity>> getHistoryLiveData() {
    final String _sql = "SELECT * from WorkDiaryHistoryEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns whenever WorkDiaryHistoryEntity changes. The statement therefore has to
    // outlive each call and is released only when this callable is finalized.
    return db.getInvalidationTracker().createLiveData(new String[]{"WorkDiaryHistoryEntity"}, false, new Callable<List<WorkDiaryHistoryEntity>>() {
      @Override
      public List<WorkDiaryHistoryEntity> call() throws Exception {
        // The cursor is closed after every run; the statement is not.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTime");
          final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
          final List<WorkDiaryHistoryEntity> _result = new ArrayList<WorkDiaryHistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WorkDiaryHistoryEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final WorkDiaryHistoryResult _tmpHistory;
            final String _tmp;
            // A NULL history column reaches the converter as null; the object it becomes is
            // decided by Converters.
            if (_cursor.isNull(_cursorIndexOfHistory)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfHistory);
            }
            _tmpHistory = __converters.stringToWorkDiaryHistoryResult(_tmp);
            _item = new WorkDiaryHistoryEntity(_tmpId,_tmpStartTime,_tmpHistory);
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
  public List<WorkDiaryHistoryEntity> getHistory() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * from WorkDiaryHistoryEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTime");
      final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final List<WorkDiaryHistoryEntity> _result = new ArrayList<WorkDiaryHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkDiaryHistoryEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        final WorkDiaryHistoryResult _tmpHistory;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfHistory)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfHistory);
        }
        _tmpHistory = __converters.stringToWorkDiaryHistoryResult(_tmp);
        _item = new WorkDiaryHistoryEntity(_tmpId,_tmpStartTime,_tmpHistory);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query runs only once, so unlike the LiveData version it releases its statement here.
      _statement.release();
    }
  }
}
