// Stand-in for androidx.sqlite.db.SupportSQLiteProgram: a compiled SQL program that takes bound arguments.
package androidx.sqlite.db;

import java.io.Closeable;

public interface SupportSQLiteProgram extends Closeable {

	void bindNull(int index);

	void bindLong(int index, long value);

	void bindString(int index, String value);

}
