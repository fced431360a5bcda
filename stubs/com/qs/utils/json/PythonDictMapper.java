// Stand-in for the maker's com.qs.utils.json.PythonDictMapper: converts nested JSON arrays to int tables.
package com.qs.utils.json;

public class PythonDictMapper {

	public static int[][][] getIntArr3D(PythonArray array) {
		return PythonArray.arrayToTable3D(array);
	}
}
