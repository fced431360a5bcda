// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteStatement: a statement over the framework's SQLiteStatement.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

final class FrameworkSQLiteStatement implements SupportSQLiteStatement {

	private final SQLiteStatement delegate;

	FrameworkSQLiteStatement(SQLiteStatement delegate) {
		this.delegate = delegate;
	}

	@Override
	public void bindNull(int index) {
		delegate.bindNull(index);
	}

	@Override
	public void bindLong(int index, long value) {
		delegate.bindLong(index, value);
	}


	@Override
	public void bindString(int index, String value) {
		delegate.bindString(index, value);
	}


	@Override
	public void clearBindings() {
		delegate.clearBindings();
	}

	@Override
	public long executeInsert() {
		return delegate.executeInsert();
	}

	@Override
	public void close() {
		delegate.close();
	}
}
