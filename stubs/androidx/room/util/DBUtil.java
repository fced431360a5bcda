// Stand-in for androidx.room.util.DBUtil: runs a query on a Room database.
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

public class DBUtil {

	private DBUtil() {
	}

	public static Cursor query(RoomDatabase db, SupportSQLiteQuery sqLiteQuery, boolean maybeCopy, CancellationSignal signal) {
		return db.query(sqLiteQuery, signal);
	}
}
