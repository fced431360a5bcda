// Stand-in for the maker's com.qs.utils.json.PythonArray: a JSON array over libGDX Array, read by libGDX Json.
package com.qs.utils.json;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PythonArray extends Array implements Json.Serializable {

	public PythonArray() {
		super();
	}

	public PythonDict getd(int index) {
		Object v = get(index);
		return v instanceof PythonDict ? (PythonDict) v : null;
	}

	public PythonArray geta(int index) {
		Object v = get(index);
		return v instanceof PythonArray ? (PythonArray) v : null;
	}

	public String getString(int index) {
		Object v = get(index);
		return v == null ? null : toStr(v);
	}

	public long[] asLongArray() {
		long[] out = new long[size];
		for (int i = 0; i < size; i++) {
			out[i] = toNumber(get(i), 0L).longValue();
		}
		return out;
	}

	public int[] asIntArray() {
		int[] out = new int[size];
		for (int i = 0; i < size; i++) {
			out[i] = toNumber(get(i), 0).intValue();
		}
		return out;
	}

	float[] asFloatArray() {
		float[] out = new float[size];
		for (int i = 0; i < size; i++) {
			out[i] = toNumber(get(i), 0f).floatValue();
		}
		return out;
	}

	public static int[][] arrayToTable2D(Object value) {
		if (!(value instanceof PythonArray)) return null;
		PythonArray array = (PythonArray) value;
		int[][] table = new int[array.size][];
		for (int i = 0; i < array.size; i++) {
			PythonArray row = array.geta(i);
			table[i] = row == null ? new int[0] : row.asIntArray();
		}
		return table;
	}

	public static long[][] arrayToLangTable2D(PythonArray array) {
		if (array == null) return null;
		long[][] table = new long[array.size][];
		for (int i = 0; i < array.size; i++) {
			PythonArray row = array.geta(i);
			table[i] = row == null ? new long[0] : row.asLongArray();
		}
		return table;
	}

	public static int[][][] arrayToTable3D(PythonArray array) {
		if (array == null) return null;
		int[][][] table = new int[array.size][][];
		for (int i = 0; i < array.size; i++) {
			PythonArray plane = array.geta(i);
			table[i] = plane == null ? new int[0][] : arrayToTable2D(plane);
		}
		return table;
	}

	public String toJsonStr() {
		StringBuilder sb = new StringBuilder();
		appendJson(sb, this);
		return sb.toString();
	}

	@Override
	public String toString() {
		return toJsonStr();
	}

	@Override
	public void write(Json json) {
		// libGDX writes a Serializable as an object, so the elements go under one field.
		json.writeArrayStart("items");
		for (int i = 0; i < size; i++) {
			json.writeValue(get(i));
		}
		json.writeArrayEnd();
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		clear();
		JsonValue items = jsonData.isObject() && jsonData.has("items") ? jsonData.get("items") : jsonData;
		for (JsonValue child = items.child; child != null; child = child.next) {
			add(convert(child));
		}
	}

	static Object convert(JsonValue value) {
		switch (value.type()) {
			case object:
				return PythonDict.fromJsonValue(value);
			case array: {
				PythonArray array = new PythonArray();
				for (JsonValue child = value.child; child != null; child = child.next) {
					array.add(convert(child));
				}
				return array;
			}
			case stringValue:
				return value.asString();
			case longValue:
				return Long.valueOf(value.asLong());
			case doubleValue:
				return Double.valueOf(value.asDouble());
			case booleanValue:
				return Boolean.valueOf(value.asBoolean());
			default:
				return null;
		}
	}

	static Number toNumber(Object v, Number def) {
		if (v instanceof Number) return (Number) v;
		if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
		if (v instanceof String) {
			String s = ((String) v).trim();
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				try {
					return Double.valueOf(s);
				} catch (NumberFormatException e2) {
					return def;
				}
			}
		}
		return def;
	}

	static boolean toBoolean(Object v, boolean def) {
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof Number) return ((Number) v).doubleValue() != 0;
		if (v instanceof String) {
			String s = ((String) v).trim();
			if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
			if (s.equalsIgnoreCase("false") || s.equals("0") || s.isEmpty()) return false;
		}
		return def;
	}

	static String toStr(Object v) {
		if (v instanceof String) return (String) v;
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
		}
		return String.valueOf(v);
	}

	static void appendJson(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String || v instanceof Character) {
			appendString(sb, v.toString());
		} else if (v instanceof Number || v instanceof Boolean) {
			if (v instanceof Double && (((Double) v).isNaN() || ((Double) v).isInfinite())
					|| v instanceof Float && (((Float) v).isNaN() || ((Float) v).isInfinite())) {
				sb.append("null");
			} else {
				sb.append(v);
			}
		} else if (v instanceof ArrayMap) {
			ArrayMap map = (ArrayMap) v;
			sb.append('{');
			for (int i = 0; i < map.size; i++) {
				if (i > 0) sb.append(',');
				appendString(sb, String.valueOf(map.getKeyAt(i)));
				sb.append(':');
				appendJson(sb, map.getValueAt(i));
			}
			sb.append('}');
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Object o : ((Map) v).entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (!first) sb.append(',');
				first = false;
				appendString(sb, String.valueOf(e.getKey()));
				sb.append(':');
				appendJson(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Array) {
			Array array = (Array) v;
			sb.append('[');
			for (int i = 0; i < array.size; i++) {
				if (i > 0) sb.append(',');
				appendJson(sb, array.get(i));
			}
			sb.append(']');
		} else if (v instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Iterable) v) {
				if (!first) sb.append(',');
				first = false;
				appendJson(sb, o);
			}
			sb.append(']');
		} else if (v.getClass().isArray()) {
			int n = java.lang.reflect.Array.getLength(v);
			sb.append('[');
			for (int i = 0; i < n; i++) {
				if (i > 0) sb.append(',');
				appendJson(sb, java.lang.reflect.Array.get(v, i));
			}
			sb.append(']');
		} else {
			appendString(sb, v.toString());
		}
	}

	private static void appendString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}
}
