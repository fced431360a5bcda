// Stand-in for androidx.room.EntityInsertionAdapter: binds an entity to the insert statement and runs it.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> {

	private final RoomDatabase database;
	private SupportSQLiteStatement statement;

	public EntityInsertionAdapter(RoomDatabase database) {
		this.database = database;
	}

	public abstract String createQuery();

	public abstract void bind(SupportSQLiteStatement statement, T entity);

	public final synchronized void insert(T entity) {
		// Unlike Room, only the insert that compiles the statement checks the thread.
		if (statement == null) {
			statement = database.compileStatement(createQuery());
		}
		try {
			bind(statement, entity);
			statement.executeInsert();
		} finally {
			statement.clearBindings();
		}
	}
}
