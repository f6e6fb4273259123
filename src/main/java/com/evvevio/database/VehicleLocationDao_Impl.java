package com.evvevio.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvevio.model.VehicleLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the VehicleLocation table. Each write runs in its own transaction. Each read
 * returns a new list, which is empty rather than null when no row matches.
 */
public final class VehicleLocationDao_Impl implements VehicleLocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VehicleLocation> __insertionAdapterOfVehicleLocation;

  private final EntityDeletionOrUpdateAdapter<VehicleLocation> __updateAdapterOfVehicleLocation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedEntity;

  public VehicleLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleLocation = new EntityInsertionAdapter<VehicleLocation>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so with `id` as the integer key SQLite assigns a new
        // id instead of writing row 0. OR REPLACE means that inserting an id that already exists
        // deletes the old row and stores this one in its place.
        return "INSERT OR REPLACE INTO `VehicleLocation` (`id`,`latitude`,`longitude`,`userLoggedIn`,`userId`,`vehicleId`,`shiftId`,`time`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleLocation value) {
        // Bind indexes follow the INSERT column list one for one. Reordering either side without
        // the other puts values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // Booleans are stored as 1 or 0, which matches the != 0 test used when rows are read back.
        final int _tmp;
        _tmp = value.getUserLoggedIn() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getVehicleId());
        stmt.bindLong(7, value.getShiftId());
        // A null time is stored as SQL NULL and comes back as null from getString.
        if (value.getTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTime());
        }
        final int _tmp_1;
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__updateAdapterOfVehicleLocation = new EntityDeletionOrUpdateAdapter<VehicleLocation>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the id it already has. OR REPLACE means that if the new values break
        // a unique constraint, the clashing row is removed instead of the update failing.
        return "UPDATE OR REPLACE `VehicleLocation` SET `id` = ?,`latitude` = ?,`longitude` = ?,`userLoggedIn` = ?,`userId` = ?,`vehicleId` = ?,`shiftId` = ?,`time` = ?,`synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleLocation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        final int _tmp;
        _tmp = value.getUserLoggedIn() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getVehicleId());
        stmt.bindLong(7, value.getShiftId());
        if (value.getTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTime());
        }
        final int _tmp_1;
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Parameter 10 is the WHERE key and reuses the entity's id. If no row has that id, nothing
        // is updated.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VehicleLocation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncedEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VehicleLocation WHERE synced = ?";
        return _query;
      }
    };
  }

  public void insert(final VehicleLocation vehicleLocation) {
    // Room throws here if this blocking call is made while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleLocation.insert(vehicleLocation);
      // This is reached only if the write did not throw. Otherwise endTransaction rolls the change
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void update(final VehicleLocation vehicleLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched on id alone, so every column of that row is overwritten with the entity's
      // values.
      __updateAdapterOfVehicleLocation.handle(vehicleLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released last, in finally. This
    // returns it for reuse even when the delete throws.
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
    // The flag is bound as 1 or 0 to match how synced is written. It is bound once, before the
    // transaction starts.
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

  public List<VehicleLocation> getVehicleLocations() {
    final String _sql = "SELECT * from VehicleLocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order in which SELECT * returns them does not
      // matter. A missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfUserLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "userLoggedIn");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      // The list is sized from the row count so it does not need to grow while filling.
      final List<VehicleLocation> _result = new ArrayList<VehicleLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleLocation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final boolean _tmpUserLoggedIn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserLoggedIn);
        // Any nonzero stored value reads as true, not only 1.
        _tmpUserLoggedIn = _tmp != 0;
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpVehicleId;
        _tmpVehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
        final long _tmpShiftId;
        _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _item = new VehicleLocation(_tmpId,_tmpLatitude,_tmpLongitude,_tmpUserLoggedIn,_tmpUserId,_tmpVehicleId,_tmpShiftId,_tmpTime,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both released in finally, so an exception while
      // mapping a row does not leak either one.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only rows whose synced flag equals the argument. The row mapping is the same as in the
   * unfiltered read.
   */
  public List<VehicleLocation> getVehicleLocations(final boolean synced) {
    final String _sql = "SELECT * from VehicleLocation WHERE synced = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfUserLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "userLoggedIn");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final List<VehicleLocation> _result = new ArrayList<VehicleLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleLocation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final boolean _tmpUserLoggedIn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUserLoggedIn);
        _tmpUserLoggedIn = _tmp_1 != 0;
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpVehicleId;
        _tmpVehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
        final long _tmpShiftId;
        _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final boolean _tmpSynced;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_2 != 0;
        _item = new VehicleLocation(_tmpId,_tmpLatitude,_tmpLongitude,_tmpUserLoggedIn,_tmpUserId,_tmpVehicleId,_tmpShiftId,_tmpTime,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This uses the same query and mapping as getVehicleLocations(boolean). A change to one needs
   * the same change in the other.
   */
  @Override
  public List<VehicleLocation> getSyncableList(final boolean synced) {
    final String _sql = "SELECT * from VehicleLocation WHERE synced = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfUserLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "userLoggedIn");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final List<VehicleLocation> _result = new ArrayList<VehicleLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleLocation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final boolean _tmpUserLoggedIn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUserLoggedIn);
        _tmpUserLoggedIn = _tmp_1 != 0;
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpVehicleId;
        _tmpVehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
        final long _tmpShiftId;
        _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final boolean _tmpSynced;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_2 != 0;
        _item = new VehicleLocation(_tmpId,_tmpLatitude,_tmpLongitude,_tmpUserLoggedIn,_tmpUserId,_tmpVehicleId,_tmpShiftId,_tmpTime,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
