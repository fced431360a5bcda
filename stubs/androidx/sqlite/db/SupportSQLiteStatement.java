// Stand-in for androidx.sqlite.db.SupportSQLiteStatement: a prepared statement.
package androidx.sqlite.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {

	long executeInsert();

	void clearBindings();
}
