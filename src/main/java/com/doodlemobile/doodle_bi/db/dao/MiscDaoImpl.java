/*
 * Implements MiscDao on a Room database for the BiMisc table. The constructor builds one insertion
 * adapter that is reused for every insert. insert binds the eleven columns of a MiscEntity into a
 * single statement inside a transaction. countByKey runs a pooled count query for one key value
 * and returns its result.
 */
package com.doodlemobile.doodle_bi.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;

import com.doodlemobile.doodle_bi.db.entity.MiscEntity;

import java.util.Collections;
import java.util.List;

public final class MiscDaoImpl extends MiscDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MiscEntity> __insertionAdapterOfMiscEntity;

  public MiscDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMiscEntity = new EntityInsertionAdapter<MiscEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops the statement and surfaces as an exception
        // instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `BiMisc` (`key`,`str1`,`str2`,`str3`,`str4`,`str5`,`num1`,`num2`,`num3`,`num4`,`num5`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MiscEntity value) {
        // Placeholders are 1-based and follow the column order in the query above; a null string
        // has to go through bindNull.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getStr1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStr1());
        }
        if (value.getStr2() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStr2());
        }
        if (value.getStr3() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStr3());
        }
        if (value.getStr4() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStr4());
        }
        if (value.getStr5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStr5());
        }
        // The numeric fields are primitive longs, so they are never null, and a field that was
        // never assigned binds as 0.
        stmt.bindLong(7, value.getNum1());
        stmt.bindLong(8, value.getNum2());
        stmt.bindLong(9, value.getNum3());
        stmt.bindLong(10, value.getNum4());
        stmt.bindLong(11, value.getNum5());
      }
    };
  }

  @Override
  public void insert(MiscEntity entity) {
    // This Room check rejects calls to this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMiscEntity.insert(entity);
      // If this line is not reached, endTransaction rolls the insert back; when insert throws, the
      // finally block still ends the transaction.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countByKey(String key) {
    // SQLite table names are case-insensitive, so bimisc matches BiMisc; key = NULL is never true
    // in SQL, so a null key counts 0.
    final String _sql = "Select count(*) from bimisc where `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns exactly one row, and the 0 branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement comes from a shared pool and must be released after the cursor is closed.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
