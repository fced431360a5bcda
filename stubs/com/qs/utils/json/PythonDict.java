// Stand-in for the maker's com.qs.utils.json.PythonDict: a JSON object over libGDX ArrayMap, read by libGDX Json.
package com.qs.utils.json;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PythonDict extends ArrayMap<String, Object> implements Json.Serializable {

	public PythonDict() {
		super(String.class, Object.class);
	}

	public int getInteger(String key) {
		return getInteger(key, 0);
	}

	public int getInteger(String key, int def) {
		Object v = get(key);
		return v == null ? def : PythonArray.toNumber(v, def).intValue();
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}

	public long getLong(String key, long def) {
		Object v = get(key);
		return v == null ? def : PythonArray.toNumber(v, def).longValue();
	}

	public float getFloat(String key) {
		return getFloat(key, 0f);
	}

	public float getFloat(String key, float def) {
		Object v = get(key);
		return v == null ? def : PythonArray.toNumber(v, def).floatValue();
	}

	public double getDouble(String key) {
		return getDouble(key, 0d);
	}

	public double getDouble(String key, double def) {
		Object v = get(key);
		return v == null ? def : PythonArray.toNumber(v, def).doubleValue();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		Object v = get(key);
		return v == null ? def : PythonArray.toBoolean(v, def);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object v = get(key);
		return v == null ? def : PythonArray.toStr(v);
	}

	public PythonDict getd(String key) {
		Object v = get(key);
		return v instanceof PythonDict ? (PythonDict) v : null;
	}

	public PythonArray geta(String key) {
		Object v = get(key);
		return v instanceof PythonArray ? (PythonArray) v : null;
	}

	public int[] getIntArray(String key) {
		PythonArray a = geta(key);
		return a == null ? null : a.asIntArray();
	}

	public long[] getLongArray(String key) {
		PythonArray a = geta(key);
		return a == null ? null : a.asLongArray();
	}

	public float[] getFloatArray(String key) {
		PythonArray a = geta(key);
		return a == null ? null : a.asFloatArray();
	}

	public String toJsonStr() {
		StringBuilder sb = new StringBuilder();
		PythonArray.appendJson(sb, this);
		return sb.toString();
	}

	@Override
	public String toString() {
		return toJsonStr();
	}

	@Override
	public void write(Json json) {
		for (int i = 0; i < size; i++) {
			json.writeValue(getKeyAt(i), getValueAt(i));
		}
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		clear();
		for (JsonValue child = jsonData.child; child != null; child = child.next) {
			put(child.name, PythonArray.convert(child));
		}
	}

	static PythonDict fromJsonValue(JsonValue value) {
		PythonDict dict = new PythonDict();
		dict.read(null, value);
		return dict;
	}
}
