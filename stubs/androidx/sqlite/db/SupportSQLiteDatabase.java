// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: the database calls Room makes.
package androidx.sqlite.db;

import android.database.Cursor;
import android.os.CancellationSignal;

/**
 * Declares only six of the androidx interface's methods.
 */
public interface SupportSQLiteDatabase {

	void execSQL(String sql);

	SupportSQLiteStatement compileStatement(String sql);

	Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

	void beginTransaction();

	void setTransactionSuccessful();

	void endTransaction();
}
