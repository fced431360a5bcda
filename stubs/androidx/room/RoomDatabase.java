// Stand-in for androidx.room.RoomDatabase: a database opened on the framework's SQLite, with transactions and queries.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class RoomDatabase {

	private SQLiteOpenHelper openHelper;
	private boolean allowMainThreadQueries;

	public RoomDatabase() {
	}

	void open(SQLiteOpenHelper helper, boolean allowMainThreadQueries) {
		this.openHelper = helper;
		this.allowMainThreadQueries = allowMainThreadQueries;
	}

	private SupportSQLiteDatabase getDatabase() {
		if (openHelper == null) {
			throw new IllegalStateException("The database has not been opened; build it with Room.databaseBuilder");
		}
		return new FrameworkSQLiteDatabase(openHelper.getWritableDatabase());
	}

	public void assertNotMainThread() {
		if (!allowMainThreadQueries && Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
		}
	}

	public void assertNotSuspendingTransaction() {
		assertNotMainThread();
	}

	public SupportSQLiteStatement compileStatement(String sql) {
		assertNotMainThread();
		return getDatabase().compileStatement(sql);
	}

	public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
		assertNotMainThread();
		return getDatabase().query(query, signal);
	}

	public void beginTransaction() {
		assertNotMainThread();
		getDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDatabase().endTransaction();
	}

	public void close() {
		if (openHelper != null) {
			openHelper.close();
		}
	}

	/**
	 * Unlike Room's Callback, this one has no onOpen or onDestructiveMigration hooks.
	 */
	public abstract static class Callback {

		public void onCreate(SupportSQLiteDatabase db) {
		}
	}

	public static class Builder<T extends RoomDatabase> {

		private final Context context;
		private final Class<T> klass;
		private final String name;
		private final List<Callback> callbacks = new ArrayList<>();
		private boolean allowMainThreadQueries;

		Builder(Context context, Class<T> klass, String name) {
			this.context = context;
			this.klass = klass;
			this.name = name;
		}

		public Builder<T> addCallback(Callback callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder<T> allowMainThreadQueries() {
			allowMainThreadQueries = true;
			return this;
		}

		public T build() {
			if (context == null) {
				throw new IllegalArgumentException("Cannot provide null context for the database.");
			}
			T database;
			try {
				// Unlike Room, which loads the generated subclass named after klass with an _Impl
				// suffix, this calls the no-argument constructor of klass itself.
				database = klass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Cannot create an instance of " + klass.getCanonicalName(), e);
			}
			final List<Callback> openCallbacks = new ArrayList<>(callbacks);
			// Unlike Room, which takes the version from the @Database annotation and applies
			// migrations, the schema version here is fixed at 1 and onUpgrade does nothing.
			SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (Callback callback : openCallbacks) {
						callback.onCreate(new FrameworkSQLiteDatabase(db));
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			database.open(helper, allowMainThreadQueries);
			return database;
		}
	}
}
