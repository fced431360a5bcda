// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteDatabase: the support database over the framework's SQLiteDatabase.
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {

	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	private final SQLiteDatabase delegate;

	public FrameworkSQLiteDatabase(SQLiteDatabase delegate) {
		this.delegate = delegate;
	}

	@Override
	public void execSQL(String sql) {
		delegate.execSQL(sql);
	}

	@Override
	public SupportSQLiteStatement compileStatement(String sql) {
		return new FrameworkSQLiteStatement(delegate.compileStatement(sql));
	}

	@Override
	public Cursor query(final SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
		return delegate.rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
			query.bindTo(new ProgramBinding(sqliteQuery));
			return new SQLiteCursor(driver, editTable, sqliteQuery);
		}, query.getSql(), EMPTY_STRING_ARRAY, null, cancellationSignal);
	}

	@Override
	public void beginTransaction() {
		delegate.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		delegate.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		delegate.endTransaction();
	}

	private static final class ProgramBinding implements SupportSQLiteProgram {

		private final SQLiteProgram program;

		ProgramBinding(SQLiteProgram program) {
			this.program = program;
		}

		@Override
		public void bindNull(int index) {
			program.bindNull(index);
		}

		@Override
		public void bindLong(int index, long value) {
			program.bindLong(index, value);
		}


		@Override
		public void bindString(int index, String value) {
			program.bindString(index, value);
		}


		/**
		 * Unlike androidx's FrameworkSQLiteProgram, close does nothing here instead of closing the
		 * wrapped program.
		 */
		@Override
		public void close() {
		}
	}
}
