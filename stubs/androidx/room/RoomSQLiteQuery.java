// Stand-in for androidx.room.RoomSQLiteQuery: a query with its bound arguments kept until the query runs.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

	/**
	 * Only null, long and string bindings exist here; Room's query also binds doubles and blobs.
	 */
	private static final int NULL = 1;
	private static final int LONG = 2;
	private static final int STRING = 3;

	private final String sql;
	private final int argCount;
	private final int[] bindingTypes;
	private final long[] longBindings;
	private final String[] stringBindings;

	private RoomSQLiteQuery(String sql, int argCount) {
		this.sql = sql;
		this.argCount = argCount;
		int capacity = argCount + 1;
		this.bindingTypes = new int[capacity];
		this.longBindings = new long[capacity];
		this.stringBindings = new String[capacity];
	}

	/**
	 * Unlike Room, which reuses pooled queries, acquire always allocates a new one, and release
	 * only clears the bindings.
	 */
	public static RoomSQLiteQuery acquire(String query, int argumentCount) {
		return new RoomSQLiteQuery(query, argumentCount);
	}

	@Override
	public String getSql() {
		return sql;
	}

	@Override
	public int getArgCount() {
		return argCount;
	}

	@Override
	public void bindTo(SupportSQLiteProgram program) {
		for (int index = 1; index <= argCount; index++) {
			switch (bindingTypes[index]) {
				case NULL:
					program.bindNull(index);
					break;
				case LONG:
					program.bindLong(index, longBindings[index]);
					break;
				case STRING:
					program.bindString(index, stringBindings[index]);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void bindNull(int index) {
		bindingTypes[index] = NULL;
	}

	@Override
	public void bindLong(int index, long value) {
		bindingTypes[index] = LONG;
		longBindings[index] = value;
	}


	@Override
	public void bindString(int index, String value) {
		bindingTypes[index] = STRING;
		stringBindings[index] = value;
	}


	@Override
	public void close() {
	}

	public void release() {
		for (int index = 0; index < bindingTypes.length; index++) {
			bindingTypes[index] = 0;
			stringBindings[index] = null;
		}
	}
}
